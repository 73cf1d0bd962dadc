/*
 * Process-wide lazy singleton holding the logged-in account, a person record, a new-version flag
 * and three entity lists indexed by type. Each static accessor first calls getInstance so
 * mInstance exists, then reads or writes its fields. The account is kept in memory and also stored
 * as JSON through ShareManager, and getAccount falls back to that stored JSON when the memory copy
 * is empty. destory drops the instance, so the next access builds a fresh one with empty lists and
 * no cached account, while the stored JSON remains.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.Context;

import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.util.BaseEntity;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GlobalManager {
	/** 全局数据管理器对象 */
	private static GlobalManager mInstance;
	/** 账户信息 */
	private LoginReponseEntity mLoginReponseEntity;
	/**
	 * Three slots are created by the constructor, so valid types are 0 to 2; any other index
	 * throws IndexOutOfBoundsException.
	 */
	private List<List<? extends BaseEntity>> mABEntitys = new ArrayList<List<? extends BaseEntity>>();

	private boolean mNewVersion;

	private GlobalManager() {
		// 初始化存储列表
		List<? extends BaseEntity> list1 = new ArrayList<BaseEntity>();
		mABEntitys.add(list1);
		list1 = new ArrayList<BaseEntity>();
		mABEntitys.add(list1);
		list1 = new ArrayList<BaseEntity>();
		mABEntitys.add(list1);
	}

	/**
	 * Returns the held list itself, so changes the caller makes are visible to later readers.
	 */
	public static List<? extends BaseEntity> getABEntity(int type) {
		getInstance();
		return mInstance.mABEntitys.get(type);
	}

	/**
	 * set replaces an existing slot and cannot add a fourth.
	 */
	public static void setABEntity(int type, List<? extends BaseEntity> list) {
		getInstance();
		mInstance.mABEntitys.set(type, list);
	}

	/**
	 * 获取数据管理器对象
	 * 
	 * @return GlobalManager
	 */
	public static synchronized GlobalManager getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalManager();
		}
		return mInstance;
	}

	public static synchronized void destory() {
		mInstance = null;
	}

	/**
	 * 设置账户信息
	 * 
	 * @param context
	 *            Context
	 * @param account
	 *            Account
	 */
	public static void setAccount(Context context,
			LoginReponseEntity account) {
		// A null context skips both the memory update and storage.
		if (context != null) {
			getInstance();
			try {
				mInstance.mLoginReponseEntity = account;
				// The memory copy is set before serializing, so if serialization throws, memory
				// holds the new account while storage keeps the old JSON.
				ShareManager.setAccount(context, JSONObject.toJSONString(account));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取账户信息
	 * 
	 * @param context
	 *            Context
	 * @return Account
	 */
	public static LoginReponseEntity getAccount(
			Context context) {
		// A null context returns null even when an account is cached.
		if (context == null) {
			return null;
		}
		getInstance();
		if (mInstance.mLoginReponseEntity != null) {
			return mInstance.mLoginReponseEntity;
		} else {
			try {
				LoginReponseEntity account = new LoginReponseEntity();
				String json = ShareManager.getAccount(context);
				// Empty stored JSON gives null and leaves the cache null, so the next call reads
				// storage again.
				if (StringUtil.isEmpty(json)) {
					account = null;
				} else {
					account = JSONObject.parseObject(json,
							LoginReponseEntity.class);
					mInstance.mLoginReponseEntity = account;
				}
				return account;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static boolean isNewVersion() {
		getInstance();
		return mInstance.mNewVersion;
	}

	public static void setNewVersion(boolean newVersion) {
		getInstance();
		mInstance.mNewVersion = newVersion;
	}

	/**
	 * Kept in memory only; unlike the account it is never written to storage.
	 */
	private LoginReponseEntity mPersonInfo;

	public static void setPersonInfo(LoginReponseEntity personInfo) {
		getInstance();
		mInstance.mPersonInfo = personInfo;
	}

	public static LoginReponseEntity getPersonInfo() {
		getInstance();
		return mInstance.mPersonInfo;
	}
}
