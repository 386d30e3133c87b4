/*
 * Shows and changes a connected device's clock settings: whether the device syncs its time from
 * the network, which date format it uses, and a manually chosen date and time. initSettings builds
 * three list rows (format, date, time), all disabled at first. initUi binds the views, sends a
 * status query over Jni, fills the wheel contents and shows the phone's current time in the rows.
 * The device's JSON reply arrives in onHandler. Its bSntp value decides whether the rows are
 * enabled, and a MobileQuality key adds a third date format. mYear through mSecond hold the last
 * chosen time, which the picker and the format dialog share.
 */
package com.dratelor.devsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class JVDevSettingsZoneTimeActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {

	public static final String NET_ON = "1";
	public static final String NET_OFF = "0";

	private int connectIndex;
	private String mName;
	/**
	 * Index into dateFormat and into the three date patterns (0 to 2); it changes only when the
	 * format dialog is confirmed with a different choice.
	 */
	private int currentDateType = 0;
	/**
	 * Number of format choices the format dialog lists; refreshNetTimeStatus sets it to 3 or 2,
	 * and it stays 0 until a reply has been parsed.
	 */
	private int dateTypeCount;
	/**
	 * Pending choice inside the format dialog; copied from currentDateType when the dialog opens
	 * and committed only by its positive button.
	 */
	private int currentDateTypeTemp = 0;

	/**
	 * Last bSntp value the device reported; 0 enables the manual rows, and the toggle request
	 * sends its inverse.
	 */
	private int currentNet;

	private LinearLayout mTop;
	private ImageView iv_netSync;
	private TextView mNet;
	private CheckBox mBox;

	private DevSettingsAdapter mAdapter;

	private String[] mTitles, dateFormat;
	private int[] itemType;
	private String[] mTags;
	private ArrayList<DevConfig> optionsList;

	private TopBarLayout topBarLayout;
	private ListView listView;
	public WheelView yearWheel;
	public WheelView monthWheel;
	public WheelView dayWheel;
	public WheelView hourWheel;
	public WheelView minuteWheel;
	public WheelView secondWheel;
	/**
	 * Year wheel index 0; a year maps to index year - START_YEAR, so 1990 to 2100 gives 111
	 * entries.
	 */
	public static final int START_YEAR = 1990;
	public static int END_YEAR = 2100;

	public String[] yearContent = null;
	public String[] monthContent = null;
	public String[] dayContent = null;
	public String[] hourContent = null;
	public String[] minuteContent = null;
	public String[] secondContent = null;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	/**
	 * Months with 31 days, held as unpadded strings, so lookups use String.valueOf(month) ("5"),
	 * not the zero-padded wheel text ("05").
	 */
	public String[] bigMonthArray = new String[] {
			"1", "3", "5", "7", "8", "10", "12"
	};
	public String[] littleMonthArray = new String[] {
			"4", "6", "9", "11"
	};
	public List<String> bigMonthList = java.util.Arrays.asList(bigMonthArray);
	public List<String> littleMonthList = java.util
			.Arrays.asList(littleMonthArray);

	private CustomDialog timerSelectorDialog = null;

	@Override
	protected void initSettings() {
		mName = getIntent().getStringExtra("name");
		// Device connection index passed to every Jni call; defaults to 0 when the extra is
		// missing.
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);

		dateFormat = getResources().getStringArray(R.array.array_time_format);
		mTitles = getResources().getStringArray(R.array.array_time_setting);
		// The row loop runs over mTitles.length, so itemType needs at least as many entries as the
		// resource array; positions 0, 1 and 2 are read elsewhere as format, date and time.
		itemType = new int[] { 2, 2, 2 };
		mTags = new String[] { "zone_time_format", "zone_time_date",
				"zone_time_time" };
		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig config = new DevConfig();
			config.setTitlePara(mTitles[i]);
			config.setItemType(itemType[i]);
			// Rows stay disabled, and onItemClick ignores them, until a reply with bSntp of 0
			// arrives.
			config.setEnable(false);
			optionsList.add(config);
		}

		mAdapter = new DevSettingsAdapter(this, optionsList);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devset_zone_time);
		mNet = (TextView) findViewById(R.id.devset_zone_textview);
		mBox = (CheckBox) findViewById(R.id.devset_zone_checkbox);
		iv_netSync = (ImageView) findViewById(R.id.iv_net_syn);
		mTop = (LinearLayout) findViewById(R.id.devset_zone_top);
		mTop.setOnClickListener(this);
		mNet.setText(getString(R.string.devset_zone_time_net));
		// Placeholder state shown before the device answers; refreshNetTimeStatus overwrites the
		// checkbox and icon.
		mBox.setChecked(true);
		iv_netSync.setImageResource(R.drawable.btn_slide_on);

		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);

		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// Opens a progress dialog that the reply handling in onHandler dismisses.
		requestNetTimeStatus();
		initTimerContent();

		// The date and time rows show the phone's clock at this moment, not a time read from the
		// device.
		refreshType();
		refreshTime();
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = "
				+ obj);
		switch (what) {
			// Replies to command 81 (the byte the request methods send) arrive as what 165 with
			// arg2 81; only a payload whose flag is 80 is applied, and other flags change nothing.
			case 165:
				switch (arg2) {
					case 81:
						try {
							JSONObject json = JSONObject.parseObject(obj.toString());
							// A null or empty JSON object shows an error toast; parse or field
							// errors are caught below, and every failure path closes the progress
							// dialog.
							if (null != json && !json.isEmpty()) {
								switch (json.getInteger("flag")) {
									case 80: {
										try {
											refreshNetTimeStatus(json);
											refreshType();
										} catch (Exception e) {
											e.printStackTrace();
											dismissDialog();
										}
									}
										break;
									default:
										break;
								}
							} else {
								ToastUtil.show(JVDevSettingsZoneTimeActivity.this,
										getString(R.string.devset_dev_return_error));
								dismissDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog();
						}
						break;
				}
				break;
		}
		// The base class still receives every message after this handling.
		super.onHandler(what, arg1, arg2, obj);
	}

	/**
	 * Sends an empty parameter string with type 2 on command 81; the answer comes back
	 * asynchronously through onHandler.
	 */
	private void requestNetTimeStatus() {
		createDialog("", true);
		String params = "";
		Jni.sendString(
				connectIndex,
				(byte) 81,
				false,
				0,
				2,
				params);
	}

	/**
	 * Sends the inverse of the last reported value: currentNet 0 gives "bSntp=1;" and 1 gives
	 * "bSntp=0;", so a reply must have set currentNet first.
	 */
	private void requestSetNetTimeSwitch() {
		String params = String
				.format("bSntp=%d;", ((currentNet + 1) % 2));
		Jni.sendString(
				connectIndex,
				(byte) 81,
				false,
				0,
				3,
				params);
	}

	private void refreshNetTimeStatus(JSONObject obj) {
		// An empty msg leaves currentNet, the row states and dateTypeCount unchanged and only
		// closes the dialog.
		String msg = obj.getString("msg");
		if (TextUtils.isEmpty(msg)) {
			mAdapter.notifyDataSetChanged();
			dismissDialog();
			return;
		}
		HashMap<String, String> infosMap = PlayUtil.genMsgMap(msg);
		// Integer.parseInt throws if bSntp is absent; onHandler catches that and closes the
		// progress dialog.
		currentNet = Integer.parseInt(infosMap.get("bSntp"));

		// bSntp 0 enables all three rows; any other value disables them.
		if (currentNet == 0) {
			mBox.setChecked(true);
			iv_netSync.setImageResource(R.drawable.btn_slide_off);
			for (int i = 0; i < mTitles.length; i++) {
				optionsList.get(i).setEnable(true);
			}
		} else {
			mBox.setChecked(false);
			iv_netSync.setImageResource(R.drawable.btn_slide_on);
			for (int i = 0; i < mTitles.length; i++) {
				optionsList.get(i).setEnable(false);
			}
		}

		// MobileQuality
		if (infosMap.containsKey("MobileQuality")) {
			// Only the presence of the key matters, not its value; with it the third format label
			// is offered.
			dateTypeCount = 3;
		} else {
			dateTypeCount = 2;
		}

		mAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	private void refreshType() {
		// Row 0 shows the resource label at currentDateType, so dateFormat must have an entry for
		// each index 0 to 2.
		optionsList.get(0).setRightValue(dateFormat[currentDateType]);
		mAdapter.notifyDataSetChanged();
	}

	private void refreshTime() {
		String dateFormater = "", timeFormater = "";
		String[] formater = new String[2];
		// Each pattern splits at the space into a date half and a time half; for example type 1
		// gives "yyyy-MM-dd" and "HH:mm:ss".
		switch (currentDateType) {
			case 0:
				formater = "MM/dd/yyyy HH:mm:ss".split(" ");
				break;
			case 1:
				formater = "yyyy-MM-dd HH:mm:ss".split(" ");
				break;
			case 2:
				formater = "dd/MM/yyyy HH:mm:ss".split(" ");
				break;
			default:
				break;
		}

		dateFormater = formater[0];
		timeFormater = formater[1];

		DevConfig config = optionsList.get(1);
		DateFormat formatter = new DateFormat();
		// The two rows read the clock separately, each at the moment its line runs.
		config.setRightValue(formatter.format(dateFormater,
				java.util.Calendar.getInstance().getTimeInMillis()).toString());
		DevConfig config1 = optionsList.get(2);
		DateFormat formatter1 = new DateFormat();
		config1.setRightValue(formatter1.format(timeFormater,
				java.util.Calendar.getInstance().getTimeInMillis()).toString());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			// Sends the toggled value, then queries the status again so the switch and rows
			// reflect what the device reports back.
			case R.id.devset_zone_top:
				requestSetNetTimeSwitch();
				requestNetTimeStatus();
				break;
			default:
				break;
		}
	}

	private void changeTimeFormat() {
		// The pending choice starts at the active format, so confirming without tapping a row only
		// closes the dialog.
		currentDateTypeTemp = currentDateType;
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View listContent = LayoutInflater.from(this).inflate(
				R.layout.dialog_devset_listview, null);
		ListView listView = (ListView)listContent
				.findViewById(R.id.item_height_140);
		builder.setTitle(mTitles[0]).setContentView(listContent)
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (currentDateTypeTemp == currentDateType) {
							dialog.dismiss();
						} else {
							// The payload is "<new type>:<date row> <time row>" with the rows
							// still in the old format; for example type 1 with rows "05/20/2023"
							// and "14:30:00" gives "1:05/20/2023 14:30:00".
							String time = currentDateTypeTemp
									+ ":"
									+ optionsList.get(1).getRightValue()
									+ " "
									+ optionsList.get(2).getRightValue();
							Jni.sendSuperBytes(connectIndex,
									(byte) 81, false,
									time.getBytes().length,
									0x0a,
									0,
									0,
									0,
									time.getBytes(), time.getBytes().length);
							currentDateType = currentDateTypeTemp;
							// Rebuilds the stored time as yyyy-MM-dd HH:mm:ss; for example 2023,
							// 5, 20, 14, 30, 0 gives "2023-05-20 14:30:00", the layout
							// formatDateTime is given with old type 1.
							String str = String.format("%04d", mYear) + "-" +
									String.format("%02d", mMonth) + "-" +
									String.format("%02d", mDay) + " " +
									String.format("%02d", mHour)
									+ ":" +
									String.format("%02d", mMinute) + ":"
									+ String.format("%02d", mSecond);
							String timeStr[] = {
									formatDateTime(currentDateType, str, 1, 0),
									formatDateTime(currentDateType, str, 1, 1),
							};
							Log.e("setTime", "time = " + timeStr[0]);
							// Only the date row is rewritten; all three patterns share the same
							// time half, "HH:mm:ss".
							optionsList.get(1).setRightValue(timeStr[0]);
							mAdapter.notifyDataSetChanged();
							refreshType();
							dialog.dismiss();
						}
					}
				})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
		// The dialog rows are built after show(); one row is built for each of the first
		// dateTypeCount labels, and the active format starts checked.
		final ArrayList<DevConfig> arrayList = new ArrayList<DevConfig>();
		for (int i = 0; i < dateTypeCount; i++) {
			DevConfig config = new DevConfig();
			config.setLeftImgResID(0);
			config.setItemType(3);
			config.setTitlePara(dateFormat[i]);
			config.setRightCheck(getResources().getDrawable(
					R.drawable.selector_checkbox_devset));

			config.setEnable(true);
			config.setRightImg(0);
			if (currentDateType == i) {
				config.setSwitchOn(true);
				config.setSelectOn(true);
			} else {
				config.setSwitchOn(false);
				config.setSelectOn(false);
			}
			arrayList.add(config);
		}
		final DevSettingsAdapter adapter = new DevSettingsAdapter(this,
				arrayList);
		adapter.showBottomLine(true);
		listView.setAdapter(adapter);
		listView.setSelection(currentDateType);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the check from the pending row to the tapped one; tapping the already
				// pending row does nothing.
				if (position != currentDateTypeTemp) {
					arrayList.get(position).setSwitchOn(true);
					arrayList.get(position).setSelectOn(true);
					arrayList.get(currentDateTypeTemp).setSwitchOn(false);
					arrayList.get(currentDateTypeTemp).setSelectOn(false);
					currentDateTypeTemp = position;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Seeds mYear through mSecond from the phone clock and builds the wheel strings.
	 * Calendar.MONTH is zero-based, hence the +1. Months, days and clock units are zero-padded
	 * ("01").
	 */
	protected void initTimerContent() {

		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mSecond = calendar.get(Calendar.SECOND);

		yearContent = new String[END_YEAR - START_YEAR + 1];
		for (int i = 0; i < END_YEAR - START_YEAR + 1; i++) {
			yearContent[i] = String.valueOf(START_YEAR + i);
		}

		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.format("%02d", +i + 1);
		}

		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = String.format("%02d", i);
		}

		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.format("%02d", i);
		}

		secondContent = new String[60];
		for (int i = 0; i < 60; i++) {
			secondContent[i] = String.format("%02d", i);
		}

		int rightDay = 0;
		// The day count follows the Gregorian rules: 31 or 30 from the month lists, else February
		// has 29 when the year is divisible by 4 but not by 100, or by 400; 2024 and 2000 give 29,
		// 1900 gives 28.
		if (bigMonthList.contains(String.valueOf(mMonth))) {
			rightDay = 31;
		} else if (littleMonthList.contains(String.valueOf(mMonth))) {
			rightDay = 30;
		} else {
			if (((mYear % 4) == 0) && ((mYear % 100) != 0)
					|| (mYear % 400) == 0) {
				rightDay = 29;
			} else {
				rightDay = 28;
			}
		}
		dayContent = new String[rightDay];
		for (int i = 0; i < rightDay; i++) {
			dayContent[i] = String.format("%02d", +i + 1);
		}
	}

	/**
	 * Builds all six wheels at the stored time, then hides either the clock wheels (type 1) or the
	 * date wheels (type 2). Confirming reads all six wheels, so the time sent always carries both
	 * the date and the time.
	 */
	private void timerSelectorDialog(final int index, String title, final int type) {
		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = inflater.inflate(
				R.layout.dialog_devset_date_timepicker, null);

		yearWheel = (WheelView) textEntryView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) textEntryView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) textEntryView.findViewById(R.id.daywheel);
		hourWheel = (WheelView) textEntryView.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) textEntryView.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) textEntryView.findViewById(R.id.secondwheel);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setContentView(textEntryView);

		StrericWheelAdapter typesContentAdapter;

		typesContentAdapter = new StrericWheelAdapter(yearContent);
		yearWheel.setAdapter(typesContentAdapter);
		// For example, year 2023 selects index 33; mMonth - 1 and mDay - 1 below turn the 1-based
		// values into wheel indexes.
		yearWheel.setCurrentItem(mYear - START_YEAR);
		yearWheel.setCyclic(true);
		yearWheel.setLabel(getString(R.string.devset_timepicker_year));
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		typesContentAdapter = new StrericWheelAdapter(monthContent);
		monthWheel.setAdapter(typesContentAdapter);
		monthWheel.setCurrentItem(mMonth - 1);
		monthWheel.setCyclic(true);
		monthWheel.setLabel(getString(R.string.devset_timepicker_month));
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		typesContentAdapter = new StrericWheelAdapter(dayContent);
		dayWheel.setAdapter(typesContentAdapter);
		// mDay - 1 must fall inside dayContent, which initTimerContent sized for the phone's
		// current month and the change listeners below can rebuild.
		dayWheel.setCurrentItem(mDay - 1);
		dayWheel.setCyclic(true);
		dayWheel.setLabel(getString(R.string.devset_timepicker_day));
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		typesContentAdapter = new StrericWheelAdapter(hourContent);
		hourWheel.setAdapter(typesContentAdapter);
		hourWheel.setCurrentItem(mHour);
		hourWheel.setCyclic(true);
		hourWheel.setLabel(getString(R.string.devset_timepicker_hour));
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		typesContentAdapter = new StrericWheelAdapter(minuteContent);
		minuteWheel.setAdapter(typesContentAdapter);
		minuteWheel.setCurrentItem(mMinute);
		minuteWheel.setCyclic(true);
		minuteWheel.setLabel(getString(R.string.devset_timepicker_minute));
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

		typesContentAdapter = new StrericWheelAdapter(secondContent);
		secondWheel.setAdapter(typesContentAdapter);
		secondWheel.setCurrentItem(mSecond);
		secondWheel.setCyclic(true);
		secondWheel.setLabel(getString(R.string.devset_timepicker_second));
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 1: date, 2: time
		if (type == 1) {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			secondWheel.setVisibility(View.GONE);
		} else {
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
		}

		// A year change matters only for February; the day list is rebuilt from the month wheel's
		// current month and the new year, and a new adapter is set on the day wheel.
		OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				int rightDay = 0;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (bigMonthList.contains(String
						.valueOf(monthWheel
								.getCurrentItem() + 1))) {
					rightDay = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					rightDay = 30;
				} else {
					if (((year_num % 4) == 0)
							&& ((year_num % 100) != 0)
							|| (year_num % 400) == 0) {
						rightDay = 29;
					} else {
						rightDay = 28;
					}
				}
				dayContent = new String[rightDay];
				for (int i = 0; i < rightDay; i++) {
					dayContent[i] = String
							.format("%02d", + i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		// Same day-count rule as the year listener, here using the new month and the year wheel's
		// current value.
		OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int rightDay = 0;
				if (bigMonthList.contains(String.valueOf(month_num))) {
					rightDay = 31;
				} else if (littleMonthList
						.contains(String.valueOf(month_num))) {
					rightDay = 30;
				} else {
					if (((yearWheel.getCurrentItem() + START_YEAR) % 4 == 0)
							&& ((yearWheel.getCurrentItem() + START_YEAR) % 100 != 0)
							|| ((yearWheel.getCurrentItem() + START_YEAR) % 400 == 0)) {
						rightDay = 29;
					} else {
						rightDay = 28;
					}
				}
				dayContent = new String[rightDay];
				for (int i = 0; i < rightDay; i++) {
					dayContent[i] = String
							.format("%02d", +i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		builder.setTitle(title);
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		yearWheel.addChangingListener(yearWheelListener);
		monthWheel.addChangingListener(monthWheelListener);

		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Wheel text is parsed back to numbers, so a padded "05" becomes 5 for
						// later zero-padded formatting.
						mYear = Integer
								.parseInt(yearWheel.getCurrentItemValue());
						mMonth = Integer
								.parseInt(monthWheel.getCurrentItemValue());
						mDay = Integer.parseInt(dayWheel.getCurrentItemValue());
						mHour = Integer
								.parseInt(hourWheel.getCurrentItemValue());
						mMinute = Integer
								.parseInt(minuteWheel.getCurrentItemValue());
						mSecond = Integer
								.parseInt(secondWheel.getCurrentItemValue());

						StringBuffer sb = new StringBuffer();
						// Produces yyyy-MM-dd HH:mm:ss from the wheel text, for example
						// "2023-05-20 14:30:00", the layout formatDateTime expects with old type
						// 1.
						sb.append(
								yearWheel.getCurrentItemValue()).append("-")
								.append(
										monthWheel.getCurrentItemValue())
								.append("-").append(
										dayWheel.getCurrentItemValue());
						sb.append(" ");
						sb.append(
								hourWheel.getCurrentItemValue()).append(":")
								.append(
										minuteWheel.getCurrentItemValue())
								.append(":").append(
										secondWheel.getCurrentItemValue());

						String timeStr[] = {
								formatDateTime(currentDateType, sb.toString(), 1, 0),
								formatDateTime(currentDateType, sb.toString(), 1, 1),
						};
						Log.e("setTime", "time = " + timeStr[0] + " " + timeStr[1]);
						// type 1 writes the date half (timeStr[0]) into row 1, and type 2 writes
						// the time half (timeStr[1]) into row 2.
						optionsList.get(type).setRightValue(timeStr[type - 1]);
						mAdapter.notifyDataSetChanged();
						// The device receives the active format index and the full yyyy-MM-dd
						// HH:mm:ss string, not the displayed text.
						PlayUtil.setDeviceTime(connectIndex, currentDateType, sb.toString());
						dialog.dismiss();
					}
				});
		timerSelectorDialog = builder.create();
		timerSelectorDialog.show();
	}

	/**
	 * Turns timeStr into milliseconds through ConfigUtil using oldTimeType; callers here always
	 * pass 1 with a yyyy-MM-dd HH:mm:ss string. It then formats with one half of the pattern for
	 * newTimeType: index 0 for the date, 1 for the time. For example, type 0 with index 0 applied
	 * to 20 May 2023 gives "05/20/2023".
	 */
	private String formatDateTime(int newTimeType, String timeStr, int oldTimeType, int index) {
		Long time = ConfigUtil.transferStringDateToLong(
				oldTimeType,
				timeStr);
		String formatType = "";
		String fomatTime = "";
		switch (newTimeType) {
			case 0:
				formatType = "MM/dd/yyyy HH:mm:ss";
				break;
			case 1:
				formatType = "yyyy-MM-dd HH:mm:ss";
				break;
			case 2:
				formatType = "dd/MM/yyyy HH:mm:ss";
				break;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(formatType.split(" ")[index]);
		fomatTime = formatter.format(time);
		Log.e(getLocalClassName(), "111111111   fomatTime = " + fomatTime);
		return fomatTime;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DevConfig config = optionsList.get(position);
		// Disabled rows are ignored; they become enabled only after the device reports bSntp of 0.
		if (!config.isEnable()) {
			return;
		}
		switch (position) {
			case 0:
				changeTimeFormat();
				break;
			case 1:
				// Position 1 opens the picker in date mode (type 1), and position 2 opens it in
				// time mode (type 2).
				timerSelectorDialog(1, mTitles[position], 1);
				break;
			case 2:
				timerSelectorDialog(1, mTitles[position], 2);
				break;
		}
	}

}
