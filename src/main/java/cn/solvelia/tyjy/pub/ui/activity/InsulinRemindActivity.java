/*
 * Shows and edits weekly insulin-injection reminders for the logged-in user, one day of the week
 * at a time, and keeps them in step with a server and with platform alarms. Startup fetches the
 * seven per-day on/off switches, then simulates a tap on today's label, which loads that day's
 * reminders. They go into six parallel lists (ids, name, dose, unit, note, time), mirrored by the
 * row items of a swipe-to-delete list. Row edits go through dialogs that write into those lists,
 * then either save a new reminder or modify a saved one, and successful replies arm alarms through
 * the system alarm service. The selected day index, the parallel lists and one shared Calendar are
 * the state every part relies on; leaving the screen posts the switches back.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.InsulinAddRemindEntity;
import cn.solvelia.tyjy.pub.entity.MedRemindEntity;
import cn.solvelia.tyjy.pub.entity.MessageItem;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountDialog.PrioListener1;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.NumericWheelAdapter;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.OnWheelChangedListener;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.ui.views.ListViewCompat;
import cn.solvelia.tyjy.pub.ui.views.SlideView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil.HttpCallBack;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 胰岛素提醒
 */
@SuppressLint({ "ShowToast", "SimpleDateFormat" })
public class InsulinRemindActivity extends BaseActivity implements
		SlideView.OnSlideListener {
	private AlarmManager alarmManager; // 闹钟管理类
	private Calendar calendar;
	// Range 0 for Monday through 6 for Sunday; requests send this plus one as the week, and alarms
	// target this day.
	private int weekIndex = 0;// TextView下标
	private TextView medMon, medTue, medWed, medThu, medFri, medSat, medSun;
	private ImageView monImg, tueImg, wedImg, thuImg, friImg, satImg, sunImg;
	// Seven switch icons in Monday-to-Sunday order; each icon's tag, "1" or "0", is the on/off
	// value sent to the server and checked before an alarm is armed.
	private List<ImageView> listImg;
	// Same order as listImg, so one day index picks both the label and its switch icon.
	private List<TextView> listWeek;
	// Day index to switch state, kept next to the icon tags; a day with no entry is treated as off
	// when toggled.
	private Map<Integer, Boolean> listSwitch;
	// 滑动列表
	private TextView addMed, className;
	private ListViewCompat mListView;
	private SlideAdapter slideAdapter;
	private List<InsulinAddRemindEntity> medList = null;// 服务器返回值保存
	// Holds server ids of saved reminders only. Saved rows come first, so a row whose position is
	// below this list's size exists on the server, and a row at or past it is new and unsaved.
	private ArrayList<Long> medWarnid = null;// id值
	// Entry i of each list belongs to row i of mMessageItems, so every add or remove must touch
	// all of them to keep positions aligned. Blank rows hold a single space, which trims to empty.
	private ArrayList<String> medName = null, medDose = null, medUnit = null,
			medNote = null, medWarntime = null;// 保存名字，闹铃时间
	// Display text per row: tView1 name, tView2 dose joined with unit, tView3 note, tView4 time.
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	/**************************************************************************************/
	private final String mPageName = "InsulinRemindActivity";
	private int width, height;
	// Row position whose time dialog is open; the dialog's confirm handler reads the row's fields
	// through it.
	private int number;
	// The single row currently swiped open, so that opening another can close it.
	private SlideView mLastSlideViewWithStatusOn;
	private MedRemindListAdapter adapter;
	private ListView listView;
	// Drug names in the name-picker dialog; the picker adapter and the search refill share this
	// one list.
	private List<String> medDrugNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before queryMedSwitch, because the switch callback fills the icons
		// and clicks today's label. The loading view shown here is dismissed by queryMedWarn's
		// callback after that click.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_remind);
		className = (TextView) findViewById(R.id.tv_text);
		className.setText("胰岛素提醒");
		mBaseActivity.showLoadingView(this);
		initViews();
		queryMedSwitch();
	}

	private void initMedData() {
		// Loads every drug of type 2 from the local drug table into the picker, taking column
		// index 2 of each row as the name. listView must already point at the dialog's list, which
		// the name dialog sets just before calling this.
		medDrugNames = new ArrayList<String>();
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(
				"select * from bas_drugs where type=2", null);
		while (cursor.moveToNext()) {
			String nDrugName = cursor.getString(2);
			medDrugNames.add(nDrugName);
		}
		adapter = new MedRemindListAdapter(mBaseActivity, medDrugNames);
		listView.setAdapter(adapter);
		cursor.close();
		sqLiteDatabase.close();
		adapter.refresh(medDrugNames);
	}

	// 控件初始化
	@SuppressLint({ "UseSparseArrays", "ShowToast" })
	private void initViews() {
		// Caches the screen size for the dialogs, gets the alarm service, creates the empty
		// parallel lists and wires every day label and switch icon to fOnClickListener. The add
		// order of listWeek and listImg below is what maps index 0 to Monday.
		MyApp myapp = (MyApp) getApplication();
		width = myapp.widthPixels;
		height = myapp.highPixels;
		alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE); // 获得闹钟管理类
		listWeek = new ArrayList<TextView>();
		listSwitch = new HashMap<Integer, Boolean>();
		listImg = new ArrayList<ImageView>();
		medWarnid = new ArrayList<Long>();
		medName = new ArrayList<String>();
		medDose = new ArrayList<String>();
		medUnit = new ArrayList<String>();
		medNote = new ArrayList<String>();
		medWarntime = new ArrayList<String>();
		// 返回
		View view = findViewById(R.id.img_backAdd);
		view.setOnClickListener(fOnClickListener);
		// 添加
		addMed = (TextView) findViewById(R.id.img_addMed);
		addMed.setOnClickListener(fOnClickListener);
		// 用药提醒列表
		mListView = (ListViewCompat) findViewById(R.id.mListView);
		medMon = (TextView) findViewById(R.id.tv_med_monday);
		medMon.setOnClickListener(fOnClickListener);
		medTue = (TextView) findViewById(R.id.tv_med_tuesday);
		medTue.setOnClickListener(fOnClickListener);
		medWed = (TextView) findViewById(R.id.tv_med_wednesday);
		medWed.setOnClickListener(fOnClickListener);
		medThu = (TextView) findViewById(R.id.tv_med_thursday);
		medThu.setOnClickListener(fOnClickListener);
		medFri = (TextView) findViewById(R.id.tv_med_friday);
		medFri.setOnClickListener(fOnClickListener);
		medSat = (TextView) findViewById(R.id.tv_med_saturday);
		medSat.setOnClickListener(fOnClickListener);
		medSun = (TextView) findViewById(R.id.tv_med_sunday);
		medSun.setOnClickListener(fOnClickListener);
		// 闹钟开关
		monImg = (ImageView) findViewById(R.id.img_med_monday);
		monImg.setOnClickListener(fOnClickListener);
		tueImg = (ImageView) findViewById(R.id.img_med_tuesday);
		tueImg.setOnClickListener(fOnClickListener);
		wedImg = (ImageView) findViewById(R.id.img_med_wednesday);
		wedImg.setOnClickListener(fOnClickListener);
		thuImg = (ImageView) findViewById(R.id.img_med_thursday);
		thuImg.setOnClickListener(fOnClickListener);
		friImg = (ImageView) findViewById(R.id.img_med_friday);
		friImg.setOnClickListener(fOnClickListener);
		satImg = (ImageView) findViewById(R.id.img_med_saturday);
		satImg.setOnClickListener(fOnClickListener);
		sunImg = (ImageView) findViewById(R.id.img_med_sunday);
		sunImg.setOnClickListener(fOnClickListener);
		// 保存TextView
		listWeek.add(medMon);
		listWeek.add(medTue);
		listWeek.add(medWed);
		listWeek.add(medThu);
		listWeek.add(medFri);
		listWeek.add(medSat);
		listWeek.add(medSun);
		// 保存ImageView
		listImg.add(monImg);
		listImg.add(tueImg);
		listImg.add(wedImg);
		listImg.add(thuImg);
		listImg.add(friImg);
		listImg.add(satImg);
		listImg.add(sunImg);
	}

	private void medAddView() {
		// Adds a blank row unless the last row is still blank in both name and time, so repeated
		// taps do not pile up empty rows. The new row lands after all saved rows, past the end of
		// medWarnid, which marks it unsaved. Example: one row named "Insulin A" at "08:00" gets a
		// blank row after it; a second tap while that row is still blank adds nothing.
		if (medName.size() > 0) {
			if (!medName.get(medName.size() - 1).toString().trim().equals("")
					|| !medWarntime.get(medWarntime.size() - 1).toString()
							.trim().equals("")) {
				medName.add(" ");
				medDose.add(" ");
				medUnit.add(" ");
				medNote.add(" ");
				medWarntime.add(" ");
				// The blank row shows only the note label until the user types.
				MessageItem item = new MessageItem();
				item.tView1 = " ";
				item.tView2 = "  ";
				item.tView3 = "备注： ";
				item.tView4 = " ";
				mMessageItems.add(item);
				slideAdapter.notifyDataSetChanged();
			}
		} else {
			medName.add(" ");
			medDose.add(" ");
			medUnit.add(" ");
			medNote.add(" ");
			medWarntime.add(" ");
			MessageItem item = new MessageItem();
			item.tView1 = " ";
			item.tView2 = "  ";
			item.tView3 = "备注： ";
			item.tView4 = " ";
			mMessageItems.add(item);
			slideAdapter.notifyDataSetChanged();
		}
	}

	private void medDataList(List<InsulinAddRemindEntity> addMedData) {
		// Appends each server reminder to the parallel lists and builds its row text. Reading back
		// by index i relies on the lists having been cleared just before, as queryMedWarn does.
		// Dose is turned into text and shown joined to its unit, e.g. dose text "8" with unit "U"
		// shows "8U".
		for (int i = 0; i < addMedData.size(); i++) {
			medWarnid.add(addMedData.get(i).getWarnid());
			medName.add(addMedData.get(i).getName().toString());
			medDose.add(addMedData.get(i).getDose() + "");
			medUnit.add(addMedData.get(i).getUnit().toString());
			medNote.add(addMedData.get(i).getNote().toString());
			medWarntime.add(addMedData.get(i).getWarntime().toString());
			MessageItem item = new MessageItem();
			item.tView1 = medName.get(i);
			item.tView2 = medDose.get(i) + medUnit.get(i);
			item.tView3 = medNote.get(i);
			item.tView4 = medWarntime.get(i);
			mMessageItems.add(item);
		}
		// The list is refreshed once after the whole batch, not once per row.
		slideAdapter.notifyDataSetChanged();
	}

	private void queryMedWarn(int weekId) {
		// Loads the reminders of the selected day; the week value is the weekIndex field plus one,
		// so Monday is 1 and Sunday 7.
		mBaseActivity.showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",
				Long.toString(RongYunUtil
						.getCurrentLoginReponseEntity(this).getUserinfo()
						.getUid()));
		map.put("week", weekIndex + 1 + "");
		HttpClientUtil.doPost(mBaseActivity,
				"https://health.example/interfaces/insulin/getWarn", map,
				new HttpCallBack() {

					@SuppressWarnings("static-access")
					@Override
					public void callBack(String result) {
						// On success every parallel list and row item is cleared and a fresh
						// adapter is attached before refilling, so a missing or empty data list
						// leaves the day with no rows. The loading view is dismissed on every
						// path, errors included.
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								medWarnid.clear();
								medName.clear();
								medDose.clear();
								medUnit.clear();
								medNote.clear();
								medWarntime.clear();
								mMessageItems.clear();
								slideAdapter = new SlideAdapter();
								mListView.setAdapter(slideAdapter);
								if (regData != null) {
									medList = new ArrayList<InsulinAddRemindEntity>();
									medList = JSON.parseArray(regData,
											InsulinAddRemindEntity.class);
									if (medList != null && medList.size() > 0) {
										medDataList(medList);
									}
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
						mBaseActivity.dismissLoadingView();
					}
				});
	}

	// 添加提醒
	private void saveMedWarn(final int num) {
		// Posts row num of the selected day as a new reminder. On success the returned id is
		// appended to medWarnid; this lines up with the row because the unsaved row is last and
		// every earlier row already has an id. The alarm is then armed from the last row's time
		// and recorded locally (isSet true), and the add button, disabled when the blank row was
		// added, is enabled again. On failure the row stays unsaved, so a later time confirm tries
		// to save it again.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",
				Long.toString(RongYunUtil
						.getCurrentLoginReponseEntity(this).getUserinfo()
						.getUid()));
		map.put("week", weekIndex + 1 + "");
		map.put("name", medName.get(num));
		map.put("dose", medDose.get(num));
		map.put("unit", medUnit.get(num));
		map.put("warntime", medWarntime.get(num));
		map.put("note", medNote.get(num));
		HttpClientUtil.doPost(mBaseActivity,
				"https://health.example/interfaces/insulin/saveWarn", map,
				new HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String string = json.getString("data");
								Long warnId = JSONObject.parseObject(string)
										.getLong("warnid");
								medWarnid.add(warnId);
								Toast.makeText(mBaseActivity, "设置提醒成功", Toast.LENGTH_SHORT)
										.show();
								setAlarmClock(
										warnId,
										medWarntime
												.get(medWarntime.size() - 1)
												.toString(), true, weekIndex);
								addMed.setEnabled(true);
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	// 修改闹钟提醒
	private void modifyWarn(final int position) {
		// Sends the saved row's id with all its current fields, whichever one changed. On success
		// the alarm for that id is re-armed at the row's time; setAlarmClock arms nothing while
		// the selected day's switch is off.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(medWarnid.get(position)));
		map.put("name", medName.get(position));
		map.put("dose", medDose.get(position));
		map.put("unit", medUnit.get(position));
		map.put("warntime", medWarntime.get(position));
		map.put("note", medNote.get(position));
		HttpClientUtil.doPost(mBaseActivity,
				"https://health.example/interfaces/insulin/modifyWarn", map,
				new HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								setAlarmClock(medWarnid.get(position),
										medWarntime.get(position), false, weekIndex);
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	// 删除闹钟提醒
	private void deldteWarn(final int position) {
		// The row leaves the parallel lists before the request is sent, so later positions shift
		// at once; the caller has already removed its row item. On success the id's alarm is
		// cancelled. On failure or no reply the day is reloaded from the server, which brings back
		// a reminder that still exists there.
		final Long idDel = medWarnid.get(position);
		medWarnid.remove(position);
		medDose.remove(position);
		medUnit.remove(position);
		medNote.remove(position);
		medWarntime.remove(position);
		medName.remove(position);
		HttpClientUtil.doGet(mBaseActivity,
				"https://health.example/interfaces/insulin/deleteWarn/" + idDel,
				null, new HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								Toast.makeText(mBaseActivity, "删除成功", Toast.LENGTH_SHORT).show();
								cancleAlarmClocks(idDel.intValue());
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
								queryMedWarn(weekIndex + 1);
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
							queryMedWarn(weekIndex + 1);
						}
					}
				});
	}

	// 切换某天的提醒开关
	private void setImageVisibility(final int index) {
		// Toggles one day's switch. Turning a day off cancels the alarms of the listed reminders
		// when that day is the one shown; turning it on re-arms them. The tag is written before
		// any alarm call because setAlarmClock checks it.
		if (Boolean.TRUE.equals(listSwitch.get(index))) {
			listImg.get(index).setTag("0");
			listImg.get(index).setImageResource(R.drawable.remind_u);
			listSwitch.put(index, false);
			// 列表里只是所选那天(weekIndex)的提醒
			if (medWarnid != null && index == weekIndex) {
				for (int i = 0; i < medWarnid.size(); i++) {
					cancleAlarmClocks(medWarnid.get(i).intValue());
				}
			}
		} else {
			listImg.get(index).setTag("1");
			listImg.get(index).setImageResource(R.drawable.remind);
			listSwitch.put(index, true);
			// The loop runs only when the toggled day is the one shown, since only then do the
			// lists hold that day's reminders.
			for (int i = 0; index == weekIndex && i < medWarnid.size(); i++) {
				setAlarmClock(medWarnid.get(i), medWarntime.get(i), false, weekIndex);
			}
		}
		// 别的那天的提醒不在列表里：向服务器取来，先取消，开着的再设置
		if (index != weekIndex) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid",
					Long.toString(RongYunUtil
							.getCurrentLoginReponseEntity(this).getUserinfo()
							.getUid()));
			map.put("week", index + 1 + "");
			HttpClientUtil.doPost(mBaseActivity,
					"https://health.example/interfaces/insulin/getWarn", map,
					new HttpCallBack() {

						@Override
						public void callBack(String result) {
							// Each fetched reminder is cancelled and then handed to setAlarmClock
							// for that day. That call arms it only if the day's tag is now "1", so
							// a day turned off keeps its alarms cancelled and a day turned on gets
							// them back.
							List<InsulinAddRemindEntity> warns = JSON.parseArray(
									JSONObject.parseObject(result).getString("data"),
									InsulinAddRemindEntity.class);
							for (int i = 0; warns != null && i < warns.size(); i++) {
								cancleAlarmClocks((int) warns.get(i).getWarnid());
								setAlarmClock(warns.get(i).getWarnid(),
										warns.get(i).getWarntime(), false, index);
							}
						}
					});
		}
	}

	// 查看胰岛素提醒开关
	private void queryMedSwitch() {
		// Fetches the seven day switches. A missing data object turns every day on. Otherwise a
		// day field of "0" turns that day off, any other non-null value turns it on, and a null
		// field leaves that day's tag and map entry unset. Whatever the reply, the callback then
		// creates the shared Calendar that setAlarmClock uses and taps today's label.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",
				Long.toString(RongYunUtil
						.getCurrentLoginReponseEntity(this).getUserinfo()
						.getUid()));
		HttpClientUtil.doPost(mBaseActivity,
				"https://health.example/interfaces/switch/getInsulinSwitch", map,
				new HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								if (regData == null) {
									for (int i = 0; i < listImg.size(); i++) {
										listImg.get(i).setImageResource(
												R.drawable.remind);
										listSwitch.put(i, true);
										listImg.get(i).setTag("1");
									}
								} else {
									MedRemindEntity entity = JSONObject
											.parseObject(regData,
													MedRemindEntity.class);
									if (entity.getMon() != null) {
										if (entity.getMon().equals("0")) {
											listSwitch.put(0, false);
											listImg.get(0).setTag("0");
											listImg.get(0).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(0, true);
											listImg.get(0).setTag("1");
											listImg.get(0).setImageResource(
													R.drawable.remind);
										}
									}
									if (entity.getTue() != null) {
										if (entity.getTue().equals("0")) {
											listSwitch.put(1, false);
											listImg.get(1).setTag("0");
											listImg.get(1).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(1, true);
											listImg.get(1).setTag("1");
											listImg.get(1).setImageResource(
													R.drawable.remind);
										}
									}
									if (entity.getWed() != null) {
										if (entity.getWed().equals("0")) {
											listSwitch.put(2, false);
											listImg.get(2).setTag("0");
											listImg.get(2).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(2, true);
											listImg.get(2).setTag("1");
											listImg.get(2).setImageResource(
													R.drawable.remind);
										}
									}
									if (entity.getThu() != null) {
										if (entity.getThu().equals("0")) {
											listSwitch.put(3, false);
											listImg.get(3).setTag("0");
											listImg.get(3).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(3, true);
											listImg.get(3).setTag("1");
											listImg.get(3).setImageResource(
													R.drawable.remind);
										}
									}
									if (entity.getFri() != null) {
										if (entity.getFri().equals("0")) {
											listSwitch.put(4, false);
											listImg.get(4).setTag("0");
											listImg.get(4).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(4, true);
											listImg.get(4).setTag("1");
											listImg.get(4).setImageResource(
													R.drawable.remind);
										}
									}
									if (entity.getSat() != null) {
										if (entity.getSat().equals("0")) {
											listSwitch.put(5, false);
											listImg.get(5).setTag("0");
											listImg.get(5).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(5, true);
											listImg.get(5).setTag("1");
											listImg.get(5).setImageResource(
													R.drawable.remind);
										}
									}
									if (entity.getSun() != null) {
										if (entity.getSun().equals("0")) {
											listSwitch.put(6, false);
											listImg.get(6).setTag("0");
											listImg.get(6).setImageResource(
													R.drawable.remind_u);
										} else {
											listSwitch.put(6, true);
											listImg.get(6).setTag("1");
											listImg.get(6).setImageResource(
													R.drawable.remind);
										}
									}
								}
							} else {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
						// 获取当前时间
						calendar = Calendar.getInstance();
						// Converts Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) to
						// this screen's Monday-first index: Sunday becomes 6 and other days
						// subtract 2, e.g. Wednesday 4 gives 2.
						int weekdayOfIndex;
						if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
							weekdayOfIndex = 6;
						} else {
							weekdayOfIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2;
						}
						// The simulated click runs the day-label case of fOnClickListener, which
						// sets weekIndex and loads today's reminders.
						listWeek.get(weekdayOfIndex).performClick();
					}
				});
	}

	// 保存提醒开关
	private void saveMedSwitch() {
		// Each day's icon tag is posted as its switch value, "1" on and "0" off.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",
				Long.toString(RongYunUtil
						.getCurrentLoginReponseEntity(this).getUserinfo()
						.getUid()));
		// If any day never got a tag (its field was null in the server reply and it was not
		// toggled), nothing is sent.
		if (monImg.getTag() == null || tueImg.getTag() == null
				|| wedImg.getTag() == null || thuImg.getTag() == null
				|| friImg.getTag() == null || satImg.getTag() == null
				|| sunImg.getTag() == null) {
			return;
		}
		map.put("mon", monImg.getTag().toString());
		map.put("tue", tueImg.getTag().toString());
		map.put("wed", wedImg.getTag().toString());
		map.put("thu", thuImg.getTag().toString());
		map.put("fri", friImg.getTag().toString());
		map.put("sat", satImg.getTag().toString());
		map.put("sun", sunImg.getTag().toString());
		HttpClientUtil.doPost(mBaseActivity,
				"https://health.example/interfaces/switch/saveInsulinSwitch", map,
				new HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							if (!json.getBooleanValue("state")) {
								NormalUtil.showToast(mBaseActivity,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(mBaseActivity,
									R.string.doclist_error);
						}
					}
				});
	}

	/**************************************************************************************/
	// 按名称搜索药品
	private void selectSearchDrugs(String searchValue) {
		// Refills the picker from the local drug table. When StringUtil.isEmpty reports the text
		// empty, all type-2 drugs are listed; otherwise only names containing the text, through a
		// bound LIKE pattern, e.g. "gla" becomes "%gla%". The shared medDrugNames list is cleared
		// and refilled in place, then a new adapter is set on the current picker list view.
		DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		Cursor cursor;
		if (StringUtil.isEmpty(searchValue)) {
			cursor = sqLiteDatabase.rawQuery(
					"select * from bas_drugs where type=2", null);
		} else {
			StringBuilder builder = new StringBuilder("%");
			builder.append(searchValue);
			builder.append("%");
			cursor = sqLiteDatabase
					.rawQuery(
							"select * from bas_drugs where type=2 and name like ?",
							new String[] { builder.toString() });
		}
		medDrugNames.clear();
		while (cursor.moveToNext()) {
			String nDrugName = cursor.getString(2);
			medDrugNames.add(nDrugName);
		}
		adapter = new MedRemindListAdapter(mBaseActivity, medDrugNames);
		listView.setAdapter(adapter);
		cursor.close();
		sqLiteDatabase.close();
		adapter.refresh(medDrugNames);
	}

	// 控件监听事件
	OnClickListener fOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back saves the switches before closing. Each day label highlights itself in light
			// grey after whitening all labels, reloads that day and re-enables add. Each switch
			// icon toggles its own day by index.
			switch (v.getId()) {
			case R.id.img_backAdd:
				saveMedSwitch();
				finish();
				break;
			case R.id.img_addMed:
				// Add is disabled after one blank row, so at most one unsaved row exists at a
				// time; saveMedWarn's success, deleting the unsaved row, or changing day enables
				// it again.
				medAddView();
				addMed.setEnabled(false);
				break;
			case R.id.tv_med_monday:
				// weekIndex is set before queryMedWarn because the request reads the field, not
				// the argument.
				weekIndex = 0;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medMon.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			case R.id.tv_med_tuesday:
				weekIndex = 1;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medTue.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			case R.id.tv_med_wednesday:
				weekIndex = 2;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medWed.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			case R.id.tv_med_thursday:
				weekIndex = 3;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medThu.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			case R.id.tv_med_friday:
				weekIndex = 4;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medFri.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			case R.id.tv_med_saturday:
				weekIndex = 5;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medSat.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			case R.id.tv_med_sunday:
				weekIndex = 6;
				for (int i = 0; i < listWeek.size(); i++) {
					listWeek.get(i).setBackgroundColor(Color.WHITE);
				}
				medSun.setBackgroundColor(0xffeeeeee);
				queryMedWarn(weekIndex + 1);
				addMed.setEnabled(true);
				break;
			// 开关设置
			case R.id.img_med_monday:
				setImageVisibility(0);
				break;
			case R.id.img_med_tuesday:
				setImageVisibility(1);
				break;
			case R.id.img_med_wednesday:
				setImageVisibility(2);
				break;
			case R.id.img_med_thursday:
				setImageVisibility(3);
				break;
			case R.id.img_med_friday:
				setImageVisibility(4);
				break;
			case R.id.img_med_saturday:
				setImageVisibility(5);
				break;
			case R.id.img_med_sunday:
				setImageVisibility(6);
				break;
			}
		};
	};

	// 填充adapter展示服务器返回值
	private class SlideAdapter extends BaseAdapter {
		/**
		 * Renders mMessageItems as swipeable rows. Every click handler captures the row position
		 * and writes through to the parallel lists at that position.
		 */
		private LayoutInflater mInflater = getLayoutInflater();

		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reused rows are SlideViews holding a ViewHolder in their tag; new ones wrap the
			// inflated item layout and report slides to the activity.
			SlideView slideView = (SlideView) convertView;
			final ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_med_remind, null);
				slideView = new SlideView(InsulinRemindActivity.this);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(InsulinRemindActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			final MessageItem item = mMessageItems.get(position);
			// Links the row item to its current view; shrinking on bind keeps a recycled view from
			// showing the delete area it had at another position.
			item.slideView = slideView;
			item.slideView.shrink();
			holder.tView1.setText(item.tView1);
			final ViewHolder holder1 = holder;
			holder.tView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name picker lists local drug names; typing filters them through
					// mTextWatcher, and tapping a name copies it into the edit field. listView is
					// reassigned here, so initMedData and the search fill this dialog's list.
					View textView = LayoutInflater.from(mBaseActivity)
							.inflate(R.layout.item_med_name, null);
					final EditText etName = (EditText) textView.findViewById(R.id.med_name);
					etName.addTextChangedListener(mTextWatcher);
					listView = (ListView) textView.findViewById(R.id.listView1);
					initMedData();
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							etName.setText(medDrugNames.get(position).toString());
						}
					});
					final AlertDialog dialog = new AlertDialog.Builder(mBaseActivity)
							.create();
					dialog.setView(textView);
					dialog.show();
					Button btnPos = (Button) textView.findViewById(R.id.btnPositive);
					btnPos.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirm writes the trimmed name to the label, medName and the row
							// item. Only a row already on the server (position below medWarnid's
							// size) goes through modifyWarn; a new row waits until its time is
							// confirmed.
							holder1.tView1.setText(etName.getText().toString().trim());
							if (position == medName.size() - 1) {
								medName.remove(position);
								medName.add(etName.getText().toString().trim());
							} else {
								medName.set(position, etName.getText()
										.toString().trim());
							}
							mMessageItems.get(position).tView1 = etName.getText()
									.toString().trim();
							if (medName.size() >= medWarnid.size()) {
								if (position <= medWarnid.size() - 1) {
									modifyWarn(position);
								}
							}
							dialog.dismiss();
						}
					});
					Button btnNeg = (Button) textView.findViewById(R.id.btnNegative);
					btnNeg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});

			holder.tView2.setText(item.tView2);
			holder.rl_item_amount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The amount dialog reports an amount and a unit. Both are stored at the row's
					// position and shown joined, and a saved row is sent through modifyWarn at
					// once.
					AmountDialog amDialog = new AmountDialog(mBaseActivity,
							new PrioListener1() {

								@Override
								public void refreshTimeUI(String amount,
										String unit) {
									holder1.tView2.setText(new StringBuilder(
											String.valueOf(amount)).append(unit)
											.toString());
									if (position == medDose.size() - 1) {
										medDose.remove(position);
										medDose.add(amount);
										medUnit.remove(position);
										medUnit.add(unit);
									} else {
										medDose.set(position, amount);
										medUnit.set(position, unit);
									}
									mMessageItems.get(position).tView2 = (new StringBuilder(
											String.valueOf(amount)).append(unit)
											.toString());
									if (medDose.size() >= medWarnid.size()) {
										if (position <= medWarnid.size() - 1) {
											modifyWarn(position);
										}
									}
								}
							}, width, height, "U");
					amDialog.getWindow().setGravity(Gravity.CENTER);
					amDialog.setCancelable(true);
					amDialog.show();
				}
			});

			// 行被复用时先去掉上一个位置的备注监听，否则重设文字会把别的提醒的备注改掉
			holder.tView3.removeTextChangedListener((TextWatcher) holder.tView3.getTag());
			holder.tView3.setText(item.tView3);
			// The watcher is attached after setText, so binding does not write a note back. It is
			// kept in the tag so the next bind can detach it.
			holder.tView3.setTag(new LoginTextWatcher(position));
			holder.tView3.addTextChangedListener((TextWatcher) holder.tView3.getTag());

			holder.tView4.setText(item.tView4);
			holder.tView4.setOnClickListener(new OnClickListener() {

				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {
					// Records the row for the dialog's confirm handler, which reads that row's
					// name, dose and time through number.
					number = position;
					TimeInsulinDialog timDialog = new TimeInsulinDialog(mBaseActivity,
							holder1.tView4, new PrioListener() {
								@Override
								public void refreshTimeUI(String hour,
										String minute) {
									// The time is stored as hour, colon, minute, e.g. hour "07"
									// and minute "30" give "07:30", the form setAlarmClock splits
									// on the colon.
									if (hour != null && minute != null) {
										try {
											String STR = new StringBuilder()
													.append(hour).append(":")
													.append(minute).toString();
											if (position == medWarntime
													.size() - 1) {
												medWarntime.remove(position);
												medWarntime.add(STR);
											} else {
												medWarntime
														.set(position, STR);
											}
											mMessageItems.get(position).tView4 = (STR);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}, width, height);
					timDialog.getWindow().setGravity(Gravity.CENTER);
					timDialog.setCancelable(true);
					timDialog.show();
				}
			});

			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row below medWarnid's size is on the server and goes through deldteWarn. A
					// new row is only dropped from the local lists, and add is enabled again
					// because the unsaved row is gone.
					if (position < medWarnid.size()) {
						mMessageItems.remove(position);
						deldteWarn(position);
					} else {
						addMed.setEnabled(true);
						mMessageItems.remove(position);
						medDose.remove(position);
						medUnit.remove(position);
						medNote.remove(position);
						medWarntime.remove(position);
						medName.remove(position);
					}
					slideAdapter.notifyDataSetChanged();
				}
			});
			return slideView;
		}
	}

	// Looks up the four row fields, the amount area and the delete area once per recycled row
	// view.
	private static class ViewHolder {
		public TextView tView1, tView2;
		public EditText tView3;
		public TextView tView4;
		public RelativeLayout rl_item_amount;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			tView1 = (TextView) view.findViewById(R.id.tView1);
			tView2 = (TextView) view.findViewById(R.id.tView2);
			tView3 = (EditText) view.findViewById(R.id.tView3);
			tView4 = (TextView) view.findViewById(R.id.tView4);
			rl_item_amount = (RelativeLayout) view
					.findViewById(R.id.rl_item_amount);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	// 完成实时更新
	public class LoginTextWatcher implements TextWatcher {
		/**
		 * Row position fixed when the watcher is created at bind time.
		 */
		private int position;

		public LoginTextWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke stores the note at this row; both branches leave the text at
			// position.
			String ste = s.toString();

			if (position == medNote.size() - 1) {
				medNote.remove(position);
				medNote.add(ste);
			} else {
				medNote.set(position, ste);
			}
			// The row item keeps the typed note, so a rebind of the row shows it again.
			mMessageItems.get(position).tView3 = ste;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For a saved row every edit is sent to the server at once through modifyWarn.
			if (position <= medWarnid.size() - 1) {
				modifyWarn(position);
			}
		}
	}

	// Time picker with hour and minute wheels. Confirm validates the row picked by number, stores
	// the time through the listener, forces the selected day's switch on, and then saves or
	// modifies the reminder.
	public class TimeInsulinDialog extends Dialog implements
			android.view.View.OnClickListener {
		private static final int theme = R.style.myDialog;
		private Context context;
		private PrioListener lis;
		private TextView textView;
		// 日期
		private LinearLayout date_layout;
		private TextView time_date;
		// 时间
		private boolean scrolling = false;
		public Button softInfo = null;
		public Button softInfoButton = null;
		private NumericWheelAdapter timeHour_adapter = null;
		private NumericWheelAdapter timeMinute_adapter = null;
		private Button btn_sure = null;
		private Button btn_cancel = null;
		private WheelView time_hour = null;
		private WheelView time_minute = null;
		private int width;
		private int height;

		/**
		 * These first two constructors leave the listener, the size and the text view unset; only
		 * the five-argument one supplies what onCreate and confirm use.
		 */
		public TimeInsulinDialog(Context context, String time) {
			super(context, theme);
			this.context = context;
		}

		public TimeInsulinDialog(Context context, PrioListener listener) {
			super(context, theme);
			this.context = context;
		}

		public TimeInsulinDialog(Context context, TextView tv,
				PrioListener listener, int width, int height) {
			super(context, theme);
			this.context = context;
			this.lis = listener;
			this.width = width;
			this.height = height;
			this.textView = tv;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.time_select_wheel);
			btn_sure = (Button) this.findViewById(R.id.time_btn_confirm);
			btn_sure.setOnClickListener(this);

			btn_cancel = (Button) this.findViewById(R.id.time_btn_cancel);
			btn_cancel.setOnClickListener(this);
			date_layout = (LinearLayout) this
					.findViewById(R.id.time_selelct_layout);
			// The wheel area spans the full width passed in and a third of the height plus 10
			// pixels, e.g. height 1920 gives 650.
			LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(
					width, height / 3 + 10);
			date_layout.setLayoutParams(lparams_hours);
			time_date = (TextView) this.findViewById(R.id.time_date);
			time_hour = (WheelView) this.findViewById(R.id.time_hour);
			time_minute = (WheelView) this.findViewById(R.id.time_minute);
			// 添加change事件
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (!scrolling) {
						updateTimes(time_hour, time_minute);
					}
				}
			};
			// The wheels start at the current hour and minute, and the header shows today's date.
			Calendar calendarTime = Calendar.getInstance();
			time_hour.addChangingListener(listener);
			time_minute.addChangingListener(listener);
			// 需要更新的wheel
			updateTimes(time_hour, time_minute);
			int hour = calendarTime.get(Calendar.HOUR_OF_DAY);
			int minute = calendarTime.get(Calendar.MINUTE);
			// Item index equals the value, because both wheels count up from 0.
			time_hour.setCurrentItem(hour);// 设置当前时间
			time_minute.setCurrentItem(minute);
			time_date.setText(getNowTime(calendarTime));
		}

		// 根据初始日期更新时间wheel
		private void updateTimes(WheelView timeHour, WheelView timeMinute) {
			// Hour wheel 0 to 23 and minute wheel 0 to 59, shown as two digits, cyclic, with five
			// rows visible; the change listener rebuilds them while scrolling is false.
			timeHour_adapter = new NumericWheelAdapter(0, 23, "%02d");
			timeHour.setAdapter(timeHour_adapter);
			timeHour.setCyclic(true);
			timeHour.setVisibleItems(5);
			timeMinute_adapter = new NumericWheelAdapter(0, 59, "%02d");
			timeMinute.setAdapter(timeMinute_adapter);
			timeMinute.setCyclic(true);
			timeMinute.setVisibleItems(5);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.time_btn_cancel:
				dismiss();
				break;
			case R.id.time_btn_confirm:
				// A blank name or dose, such as a new row's placeholder space, blocks the save
				// with a message; the dialog closes either way.
				if ("".equals(medName.get(number).toString().trim())
						|| "".equals(medDose.get(number).toString().trim())) {
					Toast.makeText(mBaseActivity, "信息不能为空", Toast.LENGTH_SHORT).show();
				} else {
					lis.refreshTimeUI(timeHour_adapter.getValues(),
							timeMinute_adapter.getValues());
					// The tag must be "1" before saving, since setAlarmClock arms only when the
					// selected day's tag is "1".
					listImg.get(weekIndex).setImageResource(R.drawable.remind);
					listImg.get(weekIndex).setTag("1");
					listSwitch.put(weekIndex, true);
					try {
						textView.setText(medWarntime.get(number));
						// With no saved rows yet, or when the row lies past the saved ones, the
						// last row is created on the server; a saved row is modified in place.
						if (medWarnid.size() > 0) {
							if (medName.size() >= medWarnid.size()) {
								if (number <= medWarnid.size() - 1) {
									modifyWarn(number);
								} else {
									saveMedWarn(medName.size() - 1);
								}
							}
						} else {
							saveMedWarn(medName.size() - 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismiss();
				break;
			default:
				break;
			}
		}

		public void dismiss() {
			super.dismiss();
		}

		protected void onStop() {
			super.onStop();
		}

		private String getNowTime(Calendar calendar) {
			// Formats the date part only, e.g. "2000-01-31" shape.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(new Date(calendar.getTimeInMillis()));
		}
	}

	/*********************************************************
	 * 闹钟提醒
	 *********************************************************************/
	private void setAlarmClock(long id, String date, boolean isSet, int weekIndex) {
		// Arms a one-shot alarm for reminder id on the given day at a "HH:mm" time, and only when
		// that day's switch tag is "1". The parameter weekIndex hides the field. The shared
		// calendar must already exist; queryMedSwitch's callback creates it.
		if (listImg.get(weekIndex).getTag().equals("1")) {
			String[] timeStings = date.split(":");
			int hour = Integer.parseInt(timeStings[0]);
			int minute = Integer.parseInt(timeStings[1]);
			// 获取Calendar实例
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Today's Monday-first index, with the same conversion as in queryMedSwitch.
			int weekdayOfIndex;
			if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
				weekdayOfIndex = 6;
			} else {
				weekdayOfIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2;
			}
			Log.i("info", "weekdayOfIndex....." + calendar.get(Calendar.DAY_OF_WEEK));
			Log.i("info", "weekdayOfIndex....." + weekdayOfIndex);
			Log.i("info", "i....." + weekIndex);
			// Picks the day offset. Same day: today, or a week later if the time has passed. Later
			// day: the difference. Earlier day: wrap to next week. E.g. today Wednesday (2)
			// targeting Monday (0) adds 7-(2-0)=5 days; targeting Saturday (5) adds 3. A
			// DAY_OF_YEAR past the year's end rolls into the next year, since Calendar is lenient
			// by default.
			if (weekdayOfIndex == weekIndex) {
				if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
					calendar.set(Calendar.DAY_OF_YEAR,
							calendar.get(Calendar.DAY_OF_YEAR) + 7);
					Log.i("info", "zouzhelile.....");
				}
			} else if (weekdayOfIndex < weekIndex) {
				Log.i("info", "zouzhelile!!!!!");
				calendar.set(Calendar.DAY_OF_YEAR, calendar
						.get(Calendar.DAY_OF_YEAR) + (weekIndex - weekdayOfIndex));
			} else {
				Log.i("info", "zouzhelile-----!");
				calendar.set(Calendar.DAY_OF_YEAR, calendar
						.get(Calendar.DAY_OF_YEAR)
						+ 7 - (weekdayOfIndex - weekIndex));
			}
			// 建立Intent和PendingIntent，来调用闹钟管理器
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.setAction("myreceiver");
			// 传值---sign是InsulinRemindActivity，signId是103
			Bundle bundle = new Bundle();
			bundle.putString("sign", "InsulinRemindActivity");
			bundle.putInt("signId", 103);
			bundle.putInt("NOTIFIC", 0);
			bundle.putString("walk", "true");
			// 把id值传进去
			bundle.putInt("clockIds", (int) id);
			bundle.putString("remind", "提醒您：您该注射胰岛素了！");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date(calendar.getTimeInMillis()));
			Log.i("info", time + "闹铃时间");
			intent.putExtras(bundle);
			Long timeNow = calendar.getTimeInMillis();
			// 保存数据库
			// 重新设置的闹钟也要记下，基本设置里关闭提醒时才能取消它
			if (isSet || !new DatabaseHelperDrugs(this).findClock("InsulinRemindActivity").contains((int) id)) {
				HashMap<String, Object> clockMap = new HashMap<String, Object>();
				clockMap.put("id", (int) id);
				clockMap.put("name", "InsulinRemindActivity");
				ArrayList<HashMap<String, Object>> clockArrayList = new ArrayList<HashMap<String, Object>>();
				clockArrayList.add(clockMap);
				new DatabaseHelperDrugs(this).insterClock(clockArrayList);
			}
			// FLAG_UPDATE_CURRENT replaces the extras of an existing alarm with the same id, and
			// AlarmManager.set replaces an earlier alarm for an equal PendingIntent, so re-arming
			// moves the alarm instead of adding a second.
			PendingIntent pIntent = PendingIntent.getBroadcast(mBaseActivity,
					(int) id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, timeNow, pIntent); // 设置闹钟（在某时辰）
		}
	}

	public void cancleAlarmClocks(int id) {
		// Rebuilds an intent with the same receiver, action and request code as setAlarmClock;
		// PendingIntent matching ignores extras, so this finds and cancels that reminder's alarm.
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("myreceiver");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id,
				intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	// Hands the picked hour and minute from TimeInsulinDialog to the row being edited.
	public interface PrioListener {
		public void refreshTimeUI(String hour, String minute);
	}

	/*************************************************************************************/
	// 监听键盘的返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the switches and closes, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveMedSwitch();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSlide(View view, int status) {
		// Closes the previously open row when another row reports a slide, so at most one row
		// shows its delete area.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 滑动展开状态
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/************************************* 搜索药品 *******************************************/
	class MedRemindListAdapter extends BaseAdapter {
		/**
		 * Adapter for the name picker; getView inflates a fresh text row on each call, without
		 * reuse.
		 */
		private Context context;
		private List<String> list;
		private LayoutInflater layoutInflater;

		public MedRemindListAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = layoutInflater.inflate(R.layout.item_remind_textview, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_listview);
			tvName.setText(list.get(position));
			return view;
		}

		public void refresh(List<String> l) {
			// A non-empty list replaces the current one; a null or empty one clears the current
			// list instead.
			if (l != null && l.size() > 0) {
				list = l;
			} else {
				list.clear();
			}
			notifyDataSetChanged();
		}

		public void add(String hos) {
			list.add(hos);
			notifyDataSetChanged();
		}

		public void add(ArrayList<String> hoss) {
			list.addAll(hoss);
			notifyDataSetChanged();
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change reruns the local search with the field's full current text.
			String curSearch = s.toString();
			selectSearchDrugs(curSearch);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/************************************************************************************************/
	@Override
	protected void onResume() {
		// Analytics page timing starts on resume and ends on pause, both under mPageName.
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);// 友盟统计
	}

	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);// 友盟统计
	}
}
