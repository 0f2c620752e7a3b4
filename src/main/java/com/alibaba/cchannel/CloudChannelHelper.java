/*
 * Keeps the glue between the channel client and Android. It stores the account in private
 * preferences and loads configuration into the security box. It then obtains a session id from the
 * initialize provider and registers two broadcast receivers. Results reach callers through
 * RunnableCallback objects posted to the shared Handler, so callbacks run on that handler's
 * thread. initSession always runs initConfig before provider.init, so the public key and app id
 * are stored before the id is requested.
 */
package com.alibaba.cchannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.core.ServiceContainer;
import com.alibaba.cchannel.core.ServiceContainer.ProductionModel;
import com.alibaba.cchannel.core.config.ConfigManager;
import com.alibaba.cchannel.core.config.ConfigManager.Config;
import com.alibaba.cchannel.core.config.ConfigManager.ConfigType;
import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.push.receiver.CPushMessageReceiver;
import com.alibaba.cchannel.push.receiver.ChannelStatus;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

class CloudChannelHelper {

	private Context context;
	Handler handler;
	CloudChannelInitializeProvider provider;
	private CPushMessageReceiver messageReceiver;
	private BroadcastReceiver systemReceiver;

	CloudChannelHelper(Context context, Handler handler,
			CloudChannelInitializeProvider provider) {
		this.context = context;
		this.handler = handler;
		this.provider = provider;
	}

	/**
	 * A null account is ignored rather than clearing the stored value; removeAccount is the only
	 * way to delete it, and commit writes synchronously.
	 */
	void saveAccount(String account) {
		if (account != null) {
			SharedPreferences accountInfo = context.getSharedPreferences(
					"account", Context.MODE_PRIVATE);
			accountInfo.edit().putString("account", account).commit();
		}
	}

	public void removeAccount() {
		SharedPreferences accountInfo = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		accountInfo.edit().remove("account").commit();
	}

	/**
	 * Posting to the handler makes onSuccess run on the handler's thread instead of the worker
	 * that produced the result; with a null callback the result is dropped.
	 */
	void invokeSuccessCallback(final RunnableCallback callback,
			final Object result) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	/**
	 * Unlike the success path, a null callback makes the failure surface as a RuntimeException
	 * wrapping the original, thrown on the calling thread.
	 */
	void invokeFailedCallback(final RunnableCallback callback,
			final Exception exception) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailed(exception);
				}
			});
		} else {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * 自动注册sid
	 * 
	 * @param callback
	 *            注册sid的result回调，如果是同步方式调用，可以设置为null
	 */
	void initSession(final Context context,
			final RunnableCallback<String> callback) {
		// Without a provider this returns at once and the callback is never invoked.
		if (this.provider == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 使用默认的初始化实现时拉取全部配置，否则只拉取服务端配置
					boolean useDefaultProvider = (provider instanceof DefaultCloudChannelInitializeProvider);
					initConfig(context,
							useDefaultProvider ? ConfigType.all
									: ConfigType.server);
					String sid = provider.init(false);
					if (null == sid) {
						throw new Exception(" init sid failed .");
					}
					SecurityBoxHolder.getSecurityBox().storeSID(sid);
					invokeSuccessCallback(callback, sid);
				} catch (Exception e) {
					// When callback is null this throws, so the Log.e below is skipped and a
					// synchronous caller receives the error as a RuntimeException.
					invokeFailedCallback(callback, e);
					Log.e("CloudChannel",
							"initSession : ", e);
				}
			}
		};
		// A null callback means a synchronous call, so the work, including network access, runs on
		// the current thread; otherwise it is queued on the pool from getSingleThreadPool.
		if (callback == null) {
			runnable.run();
		} else {
			ThreadPoolFactory.getSingleThreadPool().execute(runnable);
		}
	}

	/**
	 * Builds a ConfigManager from the fetch URL, the SDK version and the stored platformKey. It
	 * loads the requested type with a dev flag taken from the production model, then copies the
	 * public key and a positive app id into the security box. For ConfigType.all a missing public
	 * key is an error; for other types it is optional. An appId of 0 or below leaves the stored id
	 * unchanged.
	 */
	Config initConfig(Context context, ConfigType configType) throws Exception {
		SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
		ConfigManager manager = new ConfigManager(
				context,
				CloudChannelConstants.get_CONFIG_FETCH_URL(),
				CloudChannel.SDK_VERSION,
				SecurityBoxHolder.getSecurityBox().readCustomState(
						"platformKey", Integer.class));
		Config config = manager.loadConfig(configType,
				ProductionModel.DEV == ServiceContainer.getProductionModel(
						context, ServiceContainer.class));
		if (null == config
				|| (ConfigType.all == configType && null == config.publicKey)) {
			throw new Exception("faield to init system config .");
		}
		if (null != config.publicKey) {
			securityBox.setPublicKey(config.publicKey);
		}
		if (config.appId > 0) {
			securityBox.storeAppID(config.appId);
		}
		return config;
	}

	void registerReceivers() {
		if (messageReceiver == null) {
			messageReceiver = new CPushMessageReceiver() {
				@Override
				protected void onChannelStatusChanged(Context context,
						ChannelStatus channelStatus) {
					// 通道Channel已就绪可通信，此时Channel已与云端服务端建立了隧道
					if (channelStatus == ChannelStatus.CONNECTED) {
						// 执行缓存的异步任务
						CloudChannel cchannel = CloudChannel.getInstance();
						cchannel.getRunnableTaskManager().executeAsyncTasks(
								handler);
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alibaba.cchannel.action.CHANNEL_STATUS");
		filter.addAction("com.alibaba.cchannel.action.APP_INFO_SYNC");
		context.registerReceiver(messageReceiver, filter);

		if (this.systemReceiver == null) {
			this.systemReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.alibaba.cchannel.action.CHANNEL_SID_INVALID".equals(
							intent.getAction())) {
						final CloudChannel instance = CloudChannel.getInstance();
						// Only the master instance refetches, passing true to force a fresh fetch;
						// a null sid or any error is only logged and updateSID is not called.
						if (instance.isMaster(context)) {
							if (provider != null) {
								// 拉取sid是网络请求，不能在主线程中执行
								ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
									@Override
									public void run() {
										try {
											String sid = provider.init(true);
											if (sid == null) {
												throw new IllegalArgumentException(
														"sid is null.");
											}
											instance.updateSID(sid);
										} catch (Exception error) {
											Log.e("CloudChannel",
													"Failed to fetch sid. CloudChannel will be disabled!",
													error);
										}
									}
								});
							}
						}
					}
				}
			};
		}
		IntentFilter systemFilter = new IntentFilter();
		systemFilter.addAction("com.alibaba.cchannel.action.CHANNEL_SID_INVALID");
		context.registerReceiver(this.systemReceiver, systemFilter);
	}

	void unregisterReceivers() {
		if (messageReceiver != null) {
			context.unregisterReceiver(messageReceiver);
		}
		if (this.systemReceiver != null) {
			context.unregisterReceiver(systemReceiver);
		}
	}

}
