/*
 * Models one group row in an expandable list: the group's SN, name and type, whether it is
 * expanded or checked, and the PersonEntity members under it. parseEntity fills the three text
 * fields from JSON, while the members list comes in separately through setPersons. getCount and
 * the two member-check helpers read that list, and they treat a null list as having no members.
 */
package cn.solvelia.tyjy.pub.entity;

import cn.solvelia.tyjy.pub.util.BaseEntity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ABGroupEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These stay empty strings, not null, when parseEntity skips a missing or null key.
     */
    private String mSN = "";
    private String mName = "";
    private String mType = "";
    
    private boolean mOpen;                    // 是否展开
    /**
     * Group-level flag kept apart from the members' own checked state; setItemsChecked and
     * isAllItemChecked neither read nor update it.
     */
    private boolean mCheck;
    private List<PersonEntity> mPersons;

    public String getSN() {
        return mSN;
    }

    public void setSN(String SN) {
        mSN = SN;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isOpen() {
        return mOpen;
    }
    
    public void setOpen(boolean open) {
        this.mOpen = open;
    }
    
    public boolean  isCheck() {
        return mCheck;
    }
    
    public void setCheck(boolean check) {
        this.mCheck = check;
    }

    public List<PersonEntity> getPersons() {
        return mPersons;
    }

    public void setPersons(List<PersonEntity> groupItem) {
        this.mPersons = groupItem;
    }


    
    /** set item selected or not
     * 
     * @param b */
    public void setItemsChecked(boolean b) {
        // Sets each member's checked state to b. With a null members list nothing happens, and
        // mCheck is left unchanged in every case.
        if (mPersons != null) {
            for (PersonEntity item : mPersons) {
                item.setChecked(b);
            }
        }
    }
    
    /**
     * Rows this group takes in a flattened list: one header row, plus one row per member only
     * while the group is open. With three members that is 4 when open and 1 when closed.
     */
    public int getCount() {
        if (mOpen && (mPersons != null)) {
            return (mPersons.size() + 1);
        } else {
            return 1;
        }
    }
    
    /** all selected or not */
    public boolean isAllItemChecked() {
        // Starts true, so a null or empty members list counts as all checked; the loop stops at
        // the first unchecked member.
        boolean allChecked = true;
        if (mPersons != null) {
            for (PersonEntity item : mPersons) {
                if (!item.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
        }
        return allChecked;
    }
    

    @Override
    public void parseEntity(String result) throws JSONException {
        // Keys are matched case-sensitively ("SN", "Name", "Type"). A missing key, or one whose
        // value is JSON null, keeps the field's current value, and malformed input throws
        // JSONException.
        JSONObject jon = new JSONObject(result);
        if (!jon.isNull("SN")) {
            mSN = jon.getString("SN");
        }
        if (!jon.isNull("Name")) {
            mName = jon.getString("Name");
        }

        if (!jon.isNull("Type")) {
            mType = jon.getString("Type");
        }
    }

}
