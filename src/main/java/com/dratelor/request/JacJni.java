/*
 * Wraps the native account SDK in ClientSDK as one process-wide object that the app uses for
 * login, registration, device, channel, advert, feedback and alarm calls. Construction loads the
 * saved account cache, the language index and fixed product and platform values. initSdk hands
 * that cache and this object to the SDK, which can then call WriteCache to store new cache data
 * under the same preference key. Most operations wrap a single SDK call in an OnRequestListener
 * inside a RequestBuilder and pass it to RequestHandler, so the SDK runs in onWork and its result
 * goes to the given ResponseListener. isLogin, doQuickLogout, the two ...Syn getters and the error
 * helpers instead call the SDK directly on the caller's thread.
 */
package com.dratelor.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.AcctProperty;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.EventHandler;
import com.dratelor.acct.ExtsAdCurrentVer;
import com.dratelor.acct.ExtsAdList;
import com.dratelor.acct.ExtsAppCurrentVer;
import com.dratelor.acct.ExtsAppVersionInfo;
import com.dratelor.acct.ExtsDevInfo;
import com.dratelor.acct.ExtsDevOnlineInfo;
import com.dratelor.acct.ExtsDevUpdateInfo;
import com.dratelor.acct.ExtsGetWebLinkParam;
import com.dratelor.acct.ExtsGetWebLinkResult;
import com.dratelor.acct.ExtsPortalCurrentVer;
import com.dratelor.acct.ExtsPortalInfo;
import com.dratelor.acct.PushAlarmInfo;
import com.dratelor.acct.UDevAddDev;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.acct.UDevDevProperty;
import com.dratelor.bean.Device;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.RequestBuilder.OnRequestListener;

/**
 * 账号JNI封装类
 * 
 */
public class JacJni implements EventHandler {

	public static final String TAG = "JacJni";
	/**
	 * Server list address handed to JAC_InitSDK; it is the only server value this class passes to
	 * the SDK.
	 */
	private final String mServerUrl_overseas = "http://acct-us.example:6798/pub/servers";

	/**
	 * Read from preferences once, at construction, and passed to JAC_InitSDK. WriteCache updates
	 * the preference but never this field, so a second initSdk in the same process still passes
	 * the value read at startup.
	 */
	private String mAccountCache; // 缓存账号数据
	/**
	 * Product code sent with login, verification codes and registration, and with every
	 * app-version, advert, splash and web-link query.
	 */
	private String mProduct; // 产品代号
	/**
	 * Zero-based language index, one less than ConfigUtil.getLanguage(): a configured value of 1
	 * becomes 0. It is set only at construction, so a later change in ConfigUtil is not seen by
	 * this object.
	 */
	private int mCurrentLan; // 当前语言
	/**
	 * Platform value, fixed at 1 in setDefaultValue and sent with login and as clientType in the
	 * version, advert and splash queries.
	 */
	private int mPlatfrom;
	/**
	 * True only after initSdk got 0 back from JAC_InitSDK; releaseSdk sets it back to false.
	 */
	private boolean isInitSdk; // 是否初始化成功

	/**
	 * Private, so getInstance is the only way to get the object; defaults are loaded here, before
	 * any SDK call.
	 */
	private JacJni() {
		setDefaultValue();
	}

	/**
	 * Holder idiom: INSTANCE is created when this nested class is first initialized, which happens
	 * on the first getInstance call. Class initialization runs once, so concurrent first callers
	 * still share one instance.
	 */
	private static class SingletonLoader {
		private static final JacJni INSTANCE = new JacJni();
	}

	/** 获取单例对象 */
	public static JacJni getInstance() {
		return SingletonLoader.INSTANCE;
	}

	/** 初始化参数 */
	private void setDefaultValue() {
		// Same key that WriteCache writes, so data the SDK stored in an earlier run is fed back
		// into JAC_InitSDK on the next one.
		mAccountCache = MySharedPreference.getString("account_cache");

		mCurrentLan = ConfigUtil.getLanguage() - 1;
		mProduct = "RetroPRO";
		mPlatfrom = 1;
	}

	public void initSdk() {
		// Registers this object as the SDK's EventHandler, which is how WriteCache gets called;
		// the cache read at construction is passed in here.
		int initSdk = ClientSDK.JAC_InitSDK(mServerUrl_overseas,
				mAccountCache, 30, this);
		String version = ClientSDK.JAC_GetVersion();
		MyLog.v(TAG, "initSdk:" + initSdk + ", version:" + version);
		// Only a return of 0 sets the flag; any other code leaves it false. The SDK version is
		// logged in both cases.
		isInitSdk = initSdk == 0 ? true : false;
	}

	public void releaseSdk() {
		ClientSDK.JAC_ReleaseSDK();
		// The flag is cleared whatever JAC_ReleaseSDK does, since its result is not read.
		isInitSdk = false;
		MyLog.v(TAG, "releaseSdk");
	}

	public void enableLog(int level) {
		// The level is forwarded as given; the SDK writes its log to the fixed path
		// AppConsts.LOG_ACCOUNT_PATH.
		ClientSDK.JAC_EnableLog(level, AppConsts.LOG_ACCOUNT_PATH);
		MyLog.v(TAG, "enableLog");
	}

	/**
	 * Called back by the SDK through the handler registered in initSdk. Storing under
	 * account_cache is what lets setDefaultValue restore the data after a restart; a null content
	 * is logged as length 0 and still passed to putString.
	 */
	@Override
	public void WriteCache(String scontent) {
		// 只记录长度，账号缓存内容可能含有登录凭据
		MyLog.v(TAG, "account data length:" + (scontent == null ? 0 : scontent.length()));
		MySharedPreference.putString("account_cache", scontent);
	}

	/**
	 * Reads the SDK's last error code on the caller's thread; pair it with getErrorMsg to get
	 * text.
	 */
	public int getLastErrorCode() {
		return ClientSDK.JAC_GetLastError();
	}

	/** 获取错误字符串 */
	public String getErrorMsg(int errorCode) {
		// Text lookup is delegated to Error.getErrorMsg; isLogin uses it to log failures.
		return Error.getErrorMsg(errorCode);
	}

	/** ------- start --------------------账号登陆部分--------------------------- */

	/** 判断是否已登录 */
	public boolean isLogin() {
		boolean isLogin = false;
		// Only 0 counts as logged in. Every other code is logged as its error text and the method
		// returns false.
		int result = ClientSDK.JAC_USER_IsLoggedIn();
		if (result == 0) {
			isLogin = true;
		} else {
			MyLog.e(TAG, this.getErrorMsg(result));
			isLogin = false;
		}
		return isLogin;
	}

	/** 更新token */
	public void updateToken(final String token) {
		// Runs on BackgroundHandler so the caller does not wait. The result is only logged, so a
		// failed update is never reported back to the caller.
		Runnable tokenRunnable = new Runnable() {

			@Override
			public void run() {
				int result = ClientSDK.JAC_USER_UpdateClientGuid(
						token, 0);
				MyLog.v(TAG, "updateToken result:" + result);
			}
		};

		BackgroundHandler.execute(tokenRunnable);
	}

	/** 登陆 */
	public void doLogin(final String aid, final String pwd,
			final String cguid, final boolean isForce, ResponseListener apiListner) {
		// The caller's account id, password, client guid and force flag are combined with the
		// stored language, product and platform. The Integer returned by JAC_USER_Login is what
		// apiListner finally receives through RequestHandler.
		RequestBuilder accountLoginBuilder = new RequestBuilder("doLogin",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_USER_Login(aid, pwd, mCurrentLan, 
				        		mProduct, mPlatfrom, cguid, 0, isForce);
				        return result;
			        }
		        });
		RequestHandler.execute(accountLoginBuilder);
	}

	/**
	 * 登出
	 */
	public void doLogout(ResponseListener apiListner) {
		// Unlike doQuickLogout, this goes through RequestHandler and reports the JAC_USER_Logout
		// code to the listener.
		RequestBuilder accountLoginBuilder = new RequestBuilder("doLogout",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_USER_Logout();
				        return result;
			        }
		        });
		RequestHandler.execute(accountLoginBuilder);
	}

	/**
	 * 快速登出
	 */
	public void doQuickLogout() {
		// Calls JAC_USER_RapidLogout on the caller's thread and drops its result; there is no
		// listener to notify.
		ClientSDK.JAC_USER_RapidLogout();
	}

	/** 判断用户是否存在 */
	public void checkUserExist(final String aid, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("checkUserExist",
		        apiListner, new OnRequestListener<Boolean>() {

			        @Override
			        public Boolean onWork() {
				        // The Boolean from JAC_USER_Exist is passed on to the listener as
				        // returned.
				        Boolean isExist = ClientSDK.JAC_USER_Exist(aid);
				        return isExist;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 发送验证码 */
	public void sendVeriyCode(final String aid, final String bindType, final int usage,
			final int route, final int ttl, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("sendVeriyCode", apiListner,
				new OnRequestListener<Integer>() {
					@Override
					public Integer onWork() {
						Log.e("jacjni", "aid = " + aid + " bindtype = " + bindType + " usage = " + usage + 
								" route = " + route + " lan = " + mCurrentLan + " ttl = " + ttl + " product = " + mProduct);
						// usage, route and ttl go to the SDK exactly as given, together with the
						// stored language and product code.
						int result = ClientSDK.JAC_USER_SendSecCode(
								aid, bindType, usage, route, 
								mCurrentLan, ttl, mProduct);

						return result;
					}
				});
		RequestHandler.execute(builder);
	}

	/** 注册 */
	public void doRegister(final String mail, final String phone,
	        final String pwd, final String veriyCode, final String location,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("doRegister",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        // Both mail and phone are forwarded, along with the password, code and
				        // location; the product code comes from this object.
				        int result = ClientSDK.JAC_USER_Register(mail,
				                phone, pwd, veriyCode, mProduct, location);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 修改登录密码 */
	public void modifyPwd(final String oldPwd, final String newPwd,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("modifyPwd",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_USER_ModifyPwd(
				                oldPwd, newPwd);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 重置密码 */
	public void findPwd(final String aid, final String newPwd,
			final String veriyCode, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("findPwd",
				apiListner, new OnRequestListener<Integer>() {

					@Override
					public Integer onWork() {
						// The last argument to JAC_USER_ResetPwd is always true in this path.
						int result = ClientSDK.JAC_USER_ResetPwd(
								aid, newPwd, veriyCode, true);
						return result;
					}
		});
		RequestHandler.execute(builder);
	}

	/** 绑定邮箱 */
	public void bindMail(final String mail, final String secCode,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("bindMail",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_USER_BindMail(mail, secCode);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 绑定手机 */
	public void bindPhone(final String phone, final String secCode,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("bindPhone",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_USER_BindPhone(phone,
				                secCode);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 获取账号属性 */
	public void getProperty(final int flags, final String funcName,
							ResponseListener apiListner) {
		// The request name comes from the caller, so separate callers can tag their own property
		// requests; flags are forwarded unchanged to JAC_USER_GetProperty.
		RequestBuilder builder = new RequestBuilder(funcName,
		        apiListner, new OnRequestListener<AcctProperty>() {

			        @Override
			        public AcctProperty onWork() {
				        AcctProperty result = ClientSDK.JAC_USER_GetProperty(flags);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 修改昵称 */
	public void setProperty(final String nickname, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("setProperty",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        // Only the nickname is passed to JAC_USER_SetProperty; no other property
				        // can be set through this method.
				        int result = ClientSDK.JAC_USER_SetProperty(nickname);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** ------- start --------------------设备部分--------------------------- */
	/**
	 * 获取设备列表
	 */
	public void getDeviceList(boolean useCache, int cacheType,
	        ResponseListener apiListner) {
		RequestBuilder ublistBuilder = new RequestBuilder(
		        "getDeviceList",
		        apiListner, new OnRequestListener<UDevDevProperty[]>() {

			        @Override
			        public UDevDevProperty[] onWork() {
				        // The SDK is always called with 7, whatever useCache and cacheType are;
				        // those two only configure the builder.
				        UDevDevProperty[] deviceArray = ClientSDK.JAC_UDev_GetDevList(7);
				        return deviceArray;
			        }
		        });
		ublistBuilder.setUseCache(useCache);
		// cacheType is applied only when useCache is true; otherwise it is ignored.
		if (useCache) {
			ublistBuilder.setUseCacheType(cacheType);
		}
		RequestHandler.execute(ublistBuilder);
	}

	/**
	 * 获取某个设备的具体信息
	 * 
	 * @param guid
	 * @return
	 */
	public String getSingleDeviceSyn(final String guid) {
		// Runs on the caller's thread with no listener. Returns the device property serialized by
		// fastjson, or null when the SDK returns null.
		String deviceStr = null;
		UDevDevProperty uDevDevProperty = ClientSDK.JAC_UDev_GetDev(guid, 7);
		if (null != uDevDevProperty) {
			deviceStr = JSON.toJSONString(uDevDevProperty);
		}
		return deviceStr;
	}

	/**
	 * 获取设备在线状态
	 */
	public void getDeviceState(final String[] guids, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("getDeviceState",
		        apiListner, new OnRequestListener<ExtsDevOnlineInfo[]>() {

			        @Override
			        public ExtsDevOnlineInfo[] onWork() {
				        // All guids go to the SDK in one call, and the returned array reaches the
				        // listener unchanged.
				        ExtsDevOnlineInfo[] deviceArray = ClientSDK.JAC_EXTS_GetDevOnlineInfo(guids);
				        return deviceArray;
			        }
		        });

		RequestHandler.execute(builder);
	}

	/** 添加设备 */
	public void addDevice(final String guid, final String userName,
	        final String password, final int channelCount,
	        final String nickName, ResponseListener apiListner) {
		// The request name joins the operation and the guid: guid AB12 gives addDevice-AB12, so
		// requests for different devices carry different names.
		String funcName = TextUtils.concat("addDevice", "-", guid).toString();
		RequestBuilder builder = new RequestBuilder(funcName, apiListner,
		        new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_UDev_AddDev(guid, userName,
				                password, channelCount, nickName);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 批量添加设备
	 * 
	 * @param devices
	 * @param apiListner
	 */
	public void addDevices(final Device[] devices, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("addDevices", apiListner,
		        new OnRequestListener<UDevAddDevResult[]>() {

			        @Override
			        public UDevAddDevResult[] onWork() {

				        // The conversion runs inside onWork, so it happens when RequestHandler
				        // runs the request, not when addDevices is called. An empty input array
				        // gives an empty UDevAddDev array that is still sent.
				        int size = devices.length;
				        UDevAddDev[] uDeviceArray = new UDevAddDev[size];

				        for (int i = 0; i < size; i++) {
					        Device tempDevice = devices[i];
					        // Copies guid, user, password, channel count and nickname; no other
					        // Device data reaches the SDK.
					        UDevAddDev uDevice = new UDevAddDev();
					        uDevice.szGuid = tempDevice.getGuid(); // 真实guid
					        uDevice.szUser = tempDevice.getUser(); // 真实用户名
					        uDevice.szPwd = tempDevice.getPwd(); // 真实密码
					        uDevice.nChSum = tempDevice.getChannel(); // 真实通道数

					        uDevice.szDnick = tempDevice.getNickname(); // 设备昵称
					        uDeviceArray[i] = uDevice;
				        }
				        UDevAddDevResult[] result = ClientSDK
				                .JAC_UDev_AddDevs(uDeviceArray);
				        return result;
			        }
		        });

		RequestHandler.execute(builder);
	}

	/**
	 * 批量添加+绑定设备
	 * 
	 * @param devices
	 * @param apiListner
	 */
	public void addGuestDevices(final UDevAddDev[] devices,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("addGuestDevices",
		        apiListner, new OnRequestListener<UDevAddDevResult[]>() {

			        @Override
			        public UDevAddDevResult[] onWork() {
				        // Same SDK call as addDevices, but the caller's UDevAddDev array is sent
				        // as given, with no conversion.
				        UDevAddDevResult[] result = ClientSDK
				                .JAC_UDev_AddDevs(devices);
				        return result;
			        }
		        });

		RequestHandler.execute(builder);
	}

	/** 删除设备 */
	public void delDevice(final String guid, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("delDevice",
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_UDev_DelDev(guid);
				        return result;
			        }
		        });

		RequestHandler.execute(builder);
	}

	/** 批量删除设备 */
	public void delDevices(final String[] guids, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("delDevices", apiListner,
		        new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {
				        // All guids are removed in one SDK call that returns a single code for the
				        // whole batch.
				        int result = ClientSDK.JAC_UDev_DelDevs(guids);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 编辑设备信息 */
	public void editDevice(final String guid, final UDevDevConfig config, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("editDevice",
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // The whole UDevDevConfig is passed along with the guid.
				        int result = ClientSDK.JAC_UDev_ModifyDev(
				                guid, config);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 设备升级 */
	public void getDevUpdateInfo(final ExtsDevInfo devInfo,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder(
				"getDevUpdateInfo", apiListner,
				new OnRequestListener<ExtsDevUpdateInfo>() {

					@Override
					public ExtsDevUpdateInfo onWork() {
						// The ExtsDevUpdateInfo returned for devInfo is what the listener gets.
						ExtsDevUpdateInfo info = ClientSDK.JAC_EXTS_GetDevUpdateInfo(devInfo);
						return info;
					}
				});

		RequestHandler.execute(builder);
	}

	/** ------- end --------------------设备部分--------------------------- */

	/** ------- start --------------------通道部分--------------------------- */
	/**
	 * 获取通道列表
	 * 
	 * @param guid
	 * @param apiListner
	 */
	public void getChannelList(String guid, ResponseListener apiListner) {
		// Name is the operation and guid joined by a dash, e.g. getChannelList-AB12.
		String funcName = TextUtils.concat("getChannelList", "-",
				guid).toString();

		RequestBuilder builder = new RequestBuilder(funcName,
				apiListner, new OnRequestListener<UDevDevChannel[]>() {
					@Override
					public UDevDevChannel[] onWork() {
						// guid is captured without being declared final; this compiles because it
						// is never reassigned, making it effectively final.
						UDevDevChannel[] result = ClientSDK
								.JAC_UDev_GetChns(guid);
						return result;
					}
				});

		RequestHandler.execute(builder);
	}
	/**
	 * 获取通道列表
	 * 
	 * @param guid
	 * @return
	 */
	public String getChannelListSyn(final String guid) {
		// Same SDK call as getChannelList but on the caller's thread: the channels come back as a
		// fastjson string, or null when the SDK returns null.
		String channelListStr = null;
		UDevDevChannel[] channels = ClientSDK.JAC_UDev_GetChns(guid);
		if (null != channels) {
			channelListStr = JSON.toJSONString(channels);
		}

		return channelListStr;
	}

	/**
	 * 添加通道
	 * 
	 * @param guid
	 * @param chName
	 * @param chNo
	 * @param apiListner
	 */
	public void addChannel(final String guid, final String chName,
			final int chNo, ResponseListener apiListner) {
		// The name holds both guid and channel number: guid AB12 with chNo 3 gives
		// addChannel-AB12-3.
		String funcName = TextUtils.concat("addChannel", "-", guid, "-",
				String.valueOf(chNo)).toString();

		RequestBuilder builder = new RequestBuilder(funcName,
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        Integer result = ClientSDK.JAC_UDev_AddChn(guid,
				                chName, chNo);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** 批量添加通道 */
	public void addChannels(final String guid, final UDevDevChannel[] chInfo,
	        ResponseListener apiListner) {
		String funcName = TextUtils.concat("addChannels", "-", guid).toString();

		RequestBuilder builder = new RequestBuilder(funcName,
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // Every channel in chInfo is added in one call; the request name carries
				        // only the guid, not the channel numbers.
				        Integer result = ClientSDK.JAC_UDev_AddChns(guid,
				                chInfo);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 删除通道
	 * 
	 * @param guid
	 * @param apiListner
	 */
	public void delChannel(final String guid, final int chNo,
	        ResponseListener apiListner) {
		// Same naming as addChannel: guid AB12 with channel 3 gives delChannel-AB12-3.
		String funcName = TextUtils.concat("delChannel", "-", guid, "-",
		        String.valueOf(chNo)).toString();

		RequestBuilder builder = new RequestBuilder(funcName,
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
					int result = ClientSDK.JAC_UDev_DelChn(guid, chNo);
					return result;
				}
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 批量删除通道
	 * 
	 * @param guid
	 * @param apiListner
	 */
	public void delChannels(final String guid, final int[] chnNos,
	        ResponseListener apiListner) {
		String funcName = TextUtils.concat("delChannels", "-", guid).toString();

		RequestBuilder builder = new RequestBuilder(funcName,
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // All channel numbers in chnNos are sent together and one code comes back.
				        int result = ClientSDK.JAC_UDev_DelChns(guid, chnNos);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 修改通道名称
	 * 
	 * @param guid
	 *            // 设备guid
	 * @param chNo
	 *            // 通道号
	 * @param chName
	 *            // 通道名称
	 * @param apiListner
	 */
	public void modChannelName(final String guid, final int chNo,
	        final String chName, ResponseListener apiListner) {
		// Named like addChannel, e.g. modChannelName-AB12-3, so renames of different channels
		// carry different names.
		String funcName = TextUtils.concat("modChannelName", "-", guid, "-",
		        String.valueOf(chNo)).toString();

		RequestBuilder builder = new RequestBuilder(funcName,
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        int result = ClientSDK.JAC_UDev_ModifyChn(guid, chNo,
				                chName);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/** ------- end --------------------通道部分--------------------------- */

	/** ------- start --------------------APP部分--------------------------- */

	/**
	 * 获取app版本信息
	 * 
	 * @param currentVersion
	 * @param apiListner
	 */
	public void getAppVersionInfo(int currentVersion,
	        ResponseListener apiListner) {
		// 参数
		final ExtsAppCurrentVer currentVer = new ExtsAppCurrentVer();
		// These parameters are filled on the caller's thread before the request is queued, whereas
		// getAdList and getSplashAd build theirs inside onWork.
		currentVer.product = mProduct;
		currentVer.language = mCurrentLan;
		currentVer.currentVersion = currentVersion;
		currentVer.clientType = mPlatfrom;

		// The request is named getUpdateInfo rather than after this method.
		RequestBuilder builder = new RequestBuilder("getUpdateInfo", apiListner,
		        new OnRequestListener<ExtsAppVersionInfo>() {

			        @Override
			        public ExtsAppVersionInfo onWork() {
				        ExtsAppVersionInfo extsAppVersionInfo = ClientSDK
				                .JAC_EXTS_GetAppUpdateInfo(currentVer);
				        return extsAppVersionInfo;
			        }
		        });
		RequestHandler.execute(builder);

	}

	/**
	 * 获取广告列表
	 * 
	 * @param version
	 * @param apiListner
	 */
	public void getAdList(boolean useCache, final int version,
	        ResponseListener apiListner) {
		// The name includes the language index: with mCurrentLan 0 it is getAdList-0, so lists for
		// different languages are named apart.
		String funcName = TextUtils.concat("getAdList", "-",
		        String.valueOf(mCurrentLan)).toString();
		RequestBuilder builder = new RequestBuilder(funcName, apiListner,
		        new OnRequestListener<ExtsAdList>() {

			        @Override
			        public ExtsAdList onWork() {

				        ExtsAdCurrentVer versionData = new ExtsAdCurrentVer();
				        versionData.language = mCurrentLan;
				        versionData.product = mProduct;
				        versionData.clientType = mPlatfrom;
				        versionData.currentVersion = version;

				        ExtsAdList result = ClientSDK
				                .JAC_EXTS_GetAdList(versionData);
				        return result;
			        }
		        });
		builder.setUseCache(useCache);
		if (useCache) {
			// Cache type is fixed at 1 here, while getDeviceList takes its type from the caller.
			builder.setUseCacheType(1);
		}
		RequestHandler.execute(builder);
	}

	/**
	 * 获取启动动态广告
	 * 
	 * @param version
	 * @param apiListner
	 */
	public void getSplashAd(final int version, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("getSplashAd", apiListner,
		        new OnRequestListener<ExtsPortalInfo>() {

			        @Override
			        public ExtsPortalInfo onWork() {
				        ExtsPortalCurrentVer currentVer = new ExtsPortalCurrentVer();
				        currentVer.product = mProduct;
				        currentVer.currentVersion = version;
				        currentVer.clientType = mPlatfrom;
				        currentVer.language = mCurrentLan;
				        // picSize is always sent as 0; the other fields come from this object and
				        // the caller's version.
				        currentVer.picSize = 0;

				        ExtsPortalInfo splash = ClientSDK
				                .JAC_EXTS_GetPortalAd(currentVer);
				        return splash;
			        }
		        });

		RequestHandler.execute(builder);
	}

	/**
	 * 发送反馈消息
	 * 
	 * @param app
	 * @param ver
	 * @param msg
	 * @param time
	 * @param contact
	 * @param user
	 * @param osType
	 * @param osVer
	 * @param phoneModel
	 * @param netType
	 * @param location
	 * @param apiListner
	 */
	public void sendFeedBackMsg(final String app, final String ver,
	        final String msg, final String time,
	        final String contact, final String user, final String osType,
	        final String osVer, final String phoneModel,
	        final String netType, final String location,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("sendFeedBackMsg",
		        apiListner, new OnRequestListener<Integer>() {

			        @Override
			        public Integer onWork() {

				        // All eleven strings are forwarded in the order given; nothing from this
				        // object is added.
				        int result = ClientSDK.JAC_EXTS_AddFeedbackMsg(app, ver,
				                msg, time, contact, user,
				                osType, osVer, phoneModel, netType,
				                location);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 获取服务器配置
	 * 
	 * @param params
	 * @param apiListner
	 */
	public void getServerParams(final String params,
			ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder(
				"getServerParams",
				apiListner, new OnRequestListener<ExtsGetWebLinkResult[]>() {

					@Override
					public ExtsGetWebLinkResult[] onWork() {
						ExtsGetWebLinkParam webLinkParam = new ExtsGetWebLinkParam();
						// linkNameList is the caller's params string as given, sent with the
						// stored language and product code.
						webLinkParam.language = mCurrentLan;
						webLinkParam.product = mProduct;
						webLinkParam.linkNameList = params;

						ExtsGetWebLinkResult[] result = ClientSDK
								.JAC_EXTS_GetWebLinks(webLinkParam);
						return result;
					}
				});
		// Caching is always on for this request, with type 0, so callers cannot turn it off.
		builder.setUseCache(true);
		builder.setUseCacheType(0);
		RequestHandler.execute(builder);
	}

	/** ---------- start ---------推前部分------------------ */
	// 设置报警开关
	public void setAlarmSwitch(final int flag, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("setAlarmSwitch",
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // flag is forwarded unchanged and the SDK's int result goes to the
				        // listener.
				        int iswitch = ClientSDK.JAC_UDev_SetAlarmFlag(flag);
				        return iswitch;
			        }
		        });
		RequestHandler.execute(builder);
	}

	// 获取报警开关
	public void getAlarmSwitch(ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("getAlarmSwitch",
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // The current flag from the SDK is handed to the listener as an Integer.
				        int iswitch = ClientSDK.JAC_UDev_GetAlarmFlag();
				        return iswitch;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 获取报警列表
	 * 
	 * @param guid
	 * @param startIndex
	 *            起始位置
	 * @param endIndex
	 *            结束位置
	 * @param apiListner
	 */
	public void getAlarmList(final String guid, final int startIndex,
	        final int endIndex, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("getAlarmList",
		        apiListner, new OnRequestListener<PushAlarmInfo[]>() {
			        @Override
			        public PushAlarmInfo[] onWork() {
				        // startIndex and endIndex are passed as given, with no check here on their
				        // order or range.
				        PushAlarmInfo[] alarms = ClientSDK
				                .JAC_PUSH_GetAlarmList(guid, startIndex, endIndex);
				        return alarms;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 删除单条或者多条报警
	 * 
	 * @param guid
	 * @param aguids
	 * @param apiListner
	 */
	public void delAlarm(final String guid, final String[] aguids,
	        ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("delAlarm",
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // Every id in aguids is deleted under the device guid in one call.
				        int result = ClientSDK.JAC_PUSH_DelAlarm(guid, aguids);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 清空报警列表
	 * 
	 * @param guid
	 * @param apiListner
	 */
	public void clearAlarmList(final String guid, ResponseListener apiListner) {
		RequestBuilder builder = new RequestBuilder("clearAlarmList",
		        apiListner, new OnRequestListener<Integer>() {
			        @Override
			        public Integer onWork() {
				        // Only the device guid is needed; the alarms under it are cleared in one
				        // call.
				        int result = ClientSDK.JAC_PUSH_ClearAlarm(guid);
				        return result;
			        }
		        });
		RequestHandler.execute(builder);
	}

	/**
	 * 标记指定报警为已读
	 * 
	 * @param guid
	 * @param aguids
	 * @param apiListner
	 */
	public void updateAlarmState(final String guid, final String[] aguids, ResponseListener apiListner) {
		// Needs at least one alarm id: aguids[0] is read on the caller's thread to build a name
		// such as updateAlarmState-AB12-X1, so an empty array throws before any request is queued.
		String funcName = TextUtils.concat("updateAlarmState", "-", guid, "-", aguids[0]).toString();

		RequestBuilder builder = new RequestBuilder(funcName, apiListner,
				new OnRequestListener<Integer>() {
					@Override
					public Integer onWork() {
						// Every id in aguids is marked read, although only the first appears in
						// the request name.
						int result = ClientSDK.JAC_PUSH_MarkAlarmRead(guid, aguids);
						return result;
					}
				});
		RequestHandler.execute(builder);
	}

	/** ---------- end -----------推前部分----------------- */

	public boolean isInitSdk() {
		// Reflects only the last initSdk or releaseSdk call; the SDK is not asked.
		return isInitSdk;
	}
}
