/*
 * Carries one user's account, school and patient details as string properties, filled from a
 * server JSON reply and written back out as JSON. parseEntity reads top-level keys and accepts
 * both lower-case and capitalised spellings of most of them. It leaves a field untouched when its
 * key is absent or JSON null. jsonToString emits only a subset, always under lower-case keys and
 * wrapped in a Data object, so its output is not in the shape parseEntity reads unless it is
 * unwrapped first. The class is Serializable, so the whole object can be stored or passed as one
 * value.
 */
package cn.solvelia.tyjy.pub.entity;

import cn.solvelia.tyjy.pub.util.BaseEntity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonEntity extends BaseEntity implements Serializable {
	/**
	 * Declared explicitly so Java serialization does not derive an id from the class shape;
	 * changing it makes previously serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These m-prefixed strings start as empty strings, so their getters return "" rather than null
	 * until parsed or set, and any of them that jsonToString writes appear as "" rather than being
	 * dropped.
	 */
	private String mSN = "";
	private String mToken = "";
	private String mVersion = "";

	private String mUserName = "";
	private String mRealName = "";
	private String mOrgCode = "";
	private String mSchoolName = "";
	private String mClassName = "";
	private String mID = "";
	private String mUserID = "";
	private String mPassword = "";
	private String mMobile = "";
	private String mSex = "";
	private String mSmsSign = "";
	private String mTel = "";
	private String mQQ = "";
	private String mMSN = "";
	private String mEmail = "";
	private String mHomepage = "";
	private String mAddress = "";
	private String mMemo = "";
	private String mCreateData = "";
	private String mCourseName = "";
	private String mLogo = "";
	/**
	 * mStuNumber and mCardNumber, like mStuCode, picture and the fields further down, have no
	 * initial value and stay null until set; org.json's put removes the key for a null value, so
	 * jsonToString leaves such fields out entirely.
	 */
	private String mStuNumber;
	private String mCardNumber;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * Has a getter and setter but is neither read by parseEntity nor written by jsonToString, so
	 * only setPicture fills it.
	 */
	private String picture;

	private String mStuCode;

	public String getOutpatientcard() {
		return outpatientcard;
	}

	public void setOutpatientcard(String outpatientcard) {
		this.outpatientcard = outpatientcard;
	}

	/***
	 * 门诊卡号
	 */
	private String outpatientcard;

	public String getPatientid() {
		return patientid;
	}

	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}

	/***
	 * 病人密钥(用户主键)
	 */
	private String patientid;

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/***
	 * 手机验证码登录身份证【注意是"idCard"小驼峰】
	 */
	private String idCard;
	/**
	 * 用户唯一标识【注意是userKey小驼峰】
	 */
	private String userKey;

	/**
	 * userKey has no setter, so only parseEntity fills it, from userkey or, taking precedence,
	 * UserKey.
	 */
	public String getUserKey() {
		return userKey;
	}

	// ( 1)签名用户名(szyhm)、
	// (2)诊治经过(zzjg)、
	// (3)记录时间(jlsj)、
	// (4)签名代码(qmdm));
	private String szjd;

	public String getSzjd() {
		return szjd;
	}

	public void setSzjd(String szjd) {
		this.szjd = szjd;
	}

	// (主治医师(zzys)+主任医师(zrys))*审核状态(shzt/
	private String zrys;

	public String getZrys() {
		return zrys;
	}

	public void setZrys(String zrys) {
		this.zrys = zrys;
	}

	/***
	 * 经authByCode签名后的结果
	 */

	// (1)医院接口信息(jkcs)、
	// (2)病例号(blh)、
	// (3)就诊卡号(cardno)、
	// (4)就诊卡类型(cardtype)、
	// (5)姓名(patientName
	// ))、
	// (6)性别(sex)、
	// (7)日期(出生日签(rq)、
	// (8)证件号(idCard)、
	// (9)证件类型(idType)、
	// (10)监护人姓名(parentName)、
	// (11)监护人电话(mobile)、
	// (12)功能区(gnq)、
	// (13)病房(bf)、
	// (14)床位(cw)、
	// (15)请求类型(actionType: 1-
	// 住院,2-门诊)、
	// (15)当前疾病(dqjb)、
	// (16)既往史(jws)、
	// (17)体温(tw)、
	// (18)脉搏
	// (mb)、
	// (19)血压(xy)、
	// (20)身高(sg)、
	// (21)体重(tz)、
	private String szjw;

	public String getSzjw() {
		return szjw;
	}

	public void setSzjw(String szjw) {
		this.szjw = szjw;
	}

	/***
	 * 医院提供就诊卡号
	 */
	private String medicalcard;

	public String getMedicalcard() {
		return medicalcard;
	}

	public void setMedicalcard(String medicalcard) {
		this.medicalcard = medicalcard;
	}

	public String getmBirthDay() {
		return mBirthDay;
	}

	public void setmBirthDay(String mBirthDay) {
		this.mBirthDay = mBirthDay;
	}

	private String mBirthDay;

	public String getStuNumber() {
		return mStuNumber;
	}

	public void setStuNumber(String stuNumber) {
		this.mStuNumber = stuNumber;
	}

	public String getStuCode() {
		return mStuCode;
	}

	public void setStuCode(String stuCode) {
		this.mStuCode = stuCode;
	}

	public String getCardNumber() {
		return mCardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.mCardNumber = cardNumber;
	}

	/**
	 * mUserType is a primitive int and reads 0 until usertype or UserType is parsed; mChecked is
	 * never read from or written to JSON.
	 */
	private int mUserType;
	private boolean mChecked;

	public String getSN() {
		return mSN;
	}

	public void setSN(String sN) {
		mSN = sN;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public int getUserType() {
		return mUserType;
	}

	public void setUserType(int userType) {
		mUserType = userType;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String username) {
		mUserName = username;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String realName) {
		this.mRealName = realName;
	}

	public String getOrgCode() {
		return mOrgCode;
	}

	public void setOrgCode(String orgCode) {
		this.mOrgCode = orgCode;
	}

	public String getSchoolName() {
		return mSchoolName;
	}

	public void setSchoolName(String schoolName) {
		this.mSchoolName = schoolName;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String className) {
		this.mClassName = className;
	}

	public String getID() {
		return mID;
	}

	public void setID(String id) {
		this.mID = id;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String userID) {
		this.mUserID = userID;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		this.mChecked = checked;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getSex() {
		return mSex;
	}

	public void setSex(String sex) {
		this.mSex = sex;
	}

	public String getSmsSign() {
		return mSmsSign;
	}

	public void setSmsSign(String smsSign) {
		this.mSmsSign = smsSign;
	}

	public String getTel() {
		return mTel;
	}

	public void setTel(String tel) {
		this.mTel = tel;
	}

	public String getQQ() {
		return mQQ;
	}

	public void setQQ(String qq) {
		this.mQQ = qq;
	}

	public String getMSN() {
		return mMSN;
	}

	public void setMSN(String mSN) {
		this.mMSN = mSN;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getHomepage() {
		return mHomepage;
	}

	public void setHomepage(String homepage) {
		this.mHomepage = homepage;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getMemo() {
		return mMemo;
	}

	public void setMemo(String memo) {
		this.mMemo = memo;
	}

	public String getCreateData() {
		return mCreateData;
	}

	public void setCreateData(String createData) {
		this.mCreateData = createData;
	}

	public String getCourseName() {
		return mCourseName;
	}

	public void setCourseName(String courseName) {
		this.mCourseName = courseName;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String logo) {
		this.mLogo = logo;
	}

	/**
	 * Throws JSONException if entity is not a JSON object. Each field is assigned only when its
	 * key is present and not JSON null, so calling this twice merges the second reply over the
	 * first rather than resetting. Where both spellings exist the capitalised key is read second
	 * and wins: {"sn":"a","SN":"b"} leaves mSN as "b".
	 */
	@Override
	public void parseEntity(String entity) throws JSONException {
		JSONObject root = new JSONObject(entity);
		if (!root.isNull("sn"))
			mSN = root.getString("sn");
		if (!root.isNull("SN"))
			mSN = root.getString("SN");
		if (!root.isNull("token"))
			mToken = root.getString("token");
		if (!root.isNull("Token"))
			mToken = root.getString("Token");
		// getInt throws JSONException when the value cannot be read as a number, which ends the
		// parse with the fields above already assigned.
		if (!root.isNull("usertype"))
			mUserType = root.getInt("usertype");
		if (!root.isNull("UserType"))
			mUserType = root.getInt("UserType");
		if (!root.isNull("ver"))
			mVersion = root.getString("ver");
		if (!root.isNull("Ver"))
			mVersion = root.getString("Ver");
		// name, Name and later SchoolName all land in mSchoolName; if all three are present
		// SchoolName wins, because it is read last.
		if (!root.isNull("name"))
			mSchoolName = root.getString("name");
		if (!root.isNull("Name"))
			mSchoolName = root.getString("Name");
		if (!root.isNull("username"))
			mUserName = root.getString("username");
		if (!root.isNull("UserName"))
			mUserName = root.getString("UserName");
		if (!root.isNull("orgcode"))
			mOrgCode = root.getString("orgcode");
		if (!root.isNull("OrgCode"))
			mOrgCode = root.getString("OrgCode");

		// userid is read here and UserID further down, so UserID overrides it when both are sent.
		if (!root.isNull("userid"))
			mUserID = root.getString("userid");
		if (!root.isNull("SchoolName"))
			mSchoolName = root.getString("SchoolName");
		if (!root.isNull("ClassName"))
			mClassName = root.getString("ClassName");

		if (!root.isNull("realname"))
			mRealName = root.getString("realname");
		if (!root.isNull("RealName"))
			mRealName = root.getString("RealName");

		// ID is read only under its capitalised key; a lower-case id is ignored.
		if (!root.isNull("ID"))
			mID = root.getString("ID");
		if (!root.isNull("password"))
			mPassword = root.getString("password");
		if (!root.isNull("Password"))
			mPassword = root.getString("Password");
		if (!root.isNull("UserID")) {
			mUserID = root.getString("UserID");
		}
		if (!root.isNull("mobile"))
			mMobile = root.getString("mobile");
		if (!root.isNull("Mobile"))
			mMobile = root.getString("Mobile");

		if (!root.isNull("sex"))
			mSex = root.getString("sex");
		if (!root.isNull("Sex"))
			mSex = root.getString("Sex");

		// SmsSign through CourseName are read only under these capitalised keys.
		if (!root.isNull("SmsSign"))
			mSmsSign = root.getString("SmsSign");
		if (!root.isNull("Tel"))
			mTel = root.getString("Tel");
		if (!root.isNull("QQ"))
			mQQ = root.getString("QQ");
		if (!root.isNull("MSN"))
			mMSN = root.getString("MSN");
		if (!root.isNull("Email"))
			mEmail = root.getString("Email");
		if (!root.isNull("Homepage"))
			mHomepage = root.getString("Homepage");
		if (!root.isNull("Address"))
			mAddress = root.getString("Address");
		if (!root.isNull("Memo"))
			mMemo = root.getString("Memo");
		if (!root.isNull("CreateData"))
			mCreateData = root.getString("CreateData");
		if (!root.isNull("CourseName"))
			mCourseName = root.getString("CourseName");
		if (!root.isNull("logo"))
			mLogo = root.getString("logo");
		if (!root.isNull("Logo"))
			mLogo = root.getString("Logo");
		if (!root.isNull("stunumber"))
			mStuNumber = root.getString("stunumber");
		if (!root.isNull("StuNumber"))
			mStuNumber = root.getString("StuNumber");
		if (!root.isNull("cardnumber"))
			mCardNumber = root.getString("cardnumber");
		if (!root.isNull("CardNumber"))
			mCardNumber = root.getString("CardNumber");
		if (!root.isNull("stucode"))
			mStuCode = root.getString("stucode");
		if (!root.isNull("StuCode"))
			mStuCode = root.getString("StuCode");
		if (!root.isNull("birthday"))
			mBirthDay = root.getString("birthday");
		if (!root.isNull("BirthDay"))
			mBirthDay = root.getString("BirthDay");
		// medicalcard, szjd, zrys and szjw are read only under these exact lower-case keys.
		if (!root.isNull("medicalcard"))
			medicalcard = root.getString("medicalcard");
		if (!root.isNull("szjd"))
			szjd = root.getString("szjd");
		if (!root.isNull("zrys"))
			zrys = root.getString("zrys");
		if (!root.isNull("szjw"))
			szjw = root.getString("szjw");

		if (!root.isNull("userkey"))
			userKey = root.getString("userkey");
		if (!root.isNull("UserKey"))
			userKey = root.getString("UserKey");

		// idCard is read second and wins over idcard when both are present.
		if (!root.isNull("idcard"))
			idCard = root.getString("idcard");
		if (!root.isNull("idCard"))
			idCard = root.getString("idCard");

		// patientid and outpatientcard each have a single lower-case key.
		if (!root.isNull("patientid"))
			patientid = root.getString("patientid");
		if (!root.isNull("outpatientcard"))
			outpatientcard = root.getString("outpatientcard");
		if (!root.isNull("PersonList")) {
			JSONArray array = root.getJSONArray("PersonList");
			for (int i = 0; i < array.length(); i++) {

			}
		}

	}

	/**
	 * Builds a flat object of lower-case keys and returns it nested as {"Data":{...}}. mSchoolName
	 * goes out under name, which parseEntity reads back into mSchoolName. Class name, ID, Tel,
	 * Email, memo, course, logo, picture and the checked flag are not written at all, so they do
	 * not survive a round trip. The declared JSONException comes from the org.json put calls.
	 */
	public String jsonToString() throws JSONException {
		JSONObject data = new JSONObject();

		data.put("sn", mSN);
		data.put("token", mToken);
		// usertype is written as a JSON number, matching the getInt used when parsing.
		data.put("usertype", mUserType);
		data.put("userid", mUserID);
		data.put("ver", mVersion);
		data.put("name", mSchoolName);// 学校名称
		data.put("birthday", mBirthDay);
		data.put("stucode", mStuCode);
		data.put("cardnumber", mCardNumber);
		data.put("stunumber", mStuNumber);
		data.put("realname", mRealName);
		data.put("orgcode", mOrgCode);
		data.put("mobile", mMobile);
		data.put("medicalcard", medicalcard);
		data.put("szjd", szjd);
		data.put("zrys", zrys);
		data.put("szjw", szjw);

		data.put("userkey", userKey);
		data.put("idcard", idCard);
		data.put("patientid", patientid);
		data.put("username", mUserName);
		data.put("password", mPassword);
		data.put("outpatientcard", outpatientcard);
		data.put("sex", mSex);

		JSONObject root = new JSONObject();

		// Anyone passing this string to parseEntity must unwrap Data first, since parseEntity
		// reads keys only at the top level.
		root.put("Data", data);
		return root.toString();
	}

}
