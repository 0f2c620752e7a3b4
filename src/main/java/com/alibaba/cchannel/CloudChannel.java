/*
 * CloudChannel is a single object per process that fronts a channel service in another process,
 * reached through a bound Android service. init installs the security box and helper and starts
 * getting a session. register then runs doRegister on a worker pool; doRegister binds the shared
 * service with a connection whose onServiceConnected stores the IChannelService binder in
 * remoteService and hands it to the task manager. The account, report, accept-time, wakeup and SID
 * methods queue a call on remoteService and report the outcome through cloudChannelHelper to an
 * optional callback. remoteService is set on connect and cleared on disconnect or binder death, so
 * calls made before a connection fail in their catch blocks.
 */
package com.alibaba.cchannel;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.cchannel.core.IChannelService;
import com.alibaba.cchannel.core.SharedServiceConnection;
import com.alibaba.cchannel.core.SharedServiceManager;
import com.alibaba.cchannel.core.security.ClientSideSecrutyBoxForSecurityguard;
import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableException;
import com.alibaba.cchannel.core.task.RunnableTask;
import com.alibaba.cchannel.core.task.RunnableTaskManager;
import com.alibaba.cchannel.push.receiver.CPushNotificationBuilder;
import com.alibaba.cchannel.registry.util.ResourceInfoManager;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.ServiceResponseUtils;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;
import com.alibaba.cchannel.utils.FileUtils;
import com.alibaba.cchannel.utils.SystemUtils;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * <p/>
 * <p>This is the core class for communication between the channel server and the channel client</p>
 */
public class CloudChannel {

    /**
     * Compared with the remote service's getSDKVersion in onServiceConnected: if the remote
     * reports 16, then 17 <= 16 is false and the kernel is updated and restarted; if it reports 17
     * or 18, registration proceeds.
     */
    public static final byte SDK_VERSION = 17;

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way in and all
     * the state below is shared through this one instance.
     */
    private static CloudChannel instance = new CloudChannel();

    private CloudChannel() {

    }

    private SharedServiceConnection connection;
    private CloudChannelInitializeProvider provider;
    private CPushNotificationBuilder notificationBuilder;
    private Context context;
    /**
     * Starts on the main looper; doRegister replaces it with one built from the application
     * context's main looper. Async task results and bindAccount's follow-up work are posted
     * through it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package name reported by the remote service, used to tell the master process from others. It
     * stays null until the first connection, so isMaster and the updateSID reconnect check are
     * false before then.
     */
    String mainPackageName;

    public static CloudChannel getInstance() {
        return instance;
    }

    /**
     * The shorter overloads delegate to the four-argument init, filling in
     * DefaultCloudChannelInitializeProvider and/or a null callback.
     */
    public void init(Context context, Platform platform) {
        init(context, platform, new DefaultCloudChannelInitializeProvider(), null);
    }

    public void init(Context context, Platform platform, RunnableCallback<String> callback) {
        init(context, platform, new DefaultCloudChannelInitializeProvider(), callback);
    }

    public void init(Context context, Platform platform, CloudChannelInitializeProvider provider) {
        init(context, platform, provider, null);
    }

    /**
     * init the channel, create the security box for current device
     * and acquire the session id(sid) async
     *
     * @param context:  application context
     * @param platform: platform code
     * @param provider: initialize provider
     */
    public void init(Context context, Platform platform, CloudChannelInitializeProvider provider, RunnableCallback<String> callback) {
        // init the security environment
        SecurityBoxHolder.init(new ClientSideSecrutyBoxForSecurityguard(context, platform, CloudChannelConstants.get_APPKEY_INDEX()));
        // The helper is built after SecurityBoxHolder.init, and most later operations call it, so
        // init must come before them.
        cloudChannelHelper = new CloudChannelHelper(context, handler, provider);
        this.provider = provider;
        this.context = context;
        // The platform code is stored as "platformKey"; getPlatformId, the connection's
        // getPlatformId and createRemoteInvokeTask all read it back as an Integer.
        SecurityBoxHolder.getSecurityBox().storeCustomState("platformKey", platform.code());
        // Session setup runs last, after provider and context are assigned; callback receives a
        // String result.
        cloudChannelHelper.initSession(context, callback);
    }

    /**
     * check whether the remote service has bias support
     * If yes, register directly
     * otherwise, let the service upgrade the sdk kernel
     *
     * @param context
     * @param account
     */
    public synchronized void register(final Context context, final String account) {
        register(context, account, null);
    }

    /**
     * The lock covers only the submission to the pool, not doRegister itself, which runs later on
     * the pool thread.
     */
    public synchronized void register(final Context context, final String account, final RunnableCallback<Void> callback) {
        ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                doRegister(context, account, callback);
            }
        });
    }

    public void unregister() {
        unregister(null);
    }

    /**
     * The remote unregister is queued, but receivers are unregistered at once on the caller's
     * thread, so that can happen before the remote call runs.
     */
    public void unregister(final RunnableCallback<Void> callback) {
        ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    remoteService.unregister();
                    cloudChannelHelper.invokeSuccessCallback(callback, null);
                } catch (Throwable e) {
                    if (callback != null) {
                        cloudChannelHelper.invokeFailedCallback(callback, new Exception(e));
                    }
                    Log.e("CloudChannel", "unregister : ", e);
                }
            }
        });
        cloudChannelHelper.unregisterReceivers();
    }

    /**
     * Runs synchronously on the caller's thread; any Throwable, including the one raised while
     * remoteService is null, yields null.
     */
    public String getDeviceID() {
        String deviceId = null;
        try {
            deviceId = remoteService.getDeviceID();
        } catch (Throwable e) {
            ;
        }
        return deviceId;
    }

    public void bindAccount(final String account) {
        bindAccount(account, null);
    }

    /**
     * Wraps the caller's callback so that a successful bind also runs
     * runnableTaskManager.executeAsyncTasks on handler; the user callback is optional in both
     * paths.
     */
    public void bindAccount(final String account, final RunnableCallback<Void> callback) {
        final RunnableCallback<Void> accountCallback = new RunnableCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                runnableTaskManager.executeAsyncTasks(handler);
            }

            @Override
            public void onFailed(Exception exception) {
                if (callback != null) {
                    callback.onFailed(exception);
                }
            }

        };
        ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The account is saved locally before the remote bind, so it stays saved even
                    // when the bind throws.
                    cloudChannelHelper.saveAccount(account);
                    // The app key, platform id and SID come from sharedServiceManager, which only
                    // doRegister creates; before register this throws and goes to the failure
                    // path.
                    remoteService.bindAccountWithSID(sharedServiceManager.getAppKey(),
                            sharedServiceManager.getPlatformId(), sharedServiceManager.getSID(), account);
                    cloudChannelHelper.invokeSuccessCallback(accountCallback, null);
                } catch (Throwable e) {
                    // accountCallback is never null, so no null check is needed here; the wrapper
                    // itself skips a null user callback.
                    cloudChannelHelper.invokeFailedCallback(accountCallback, new Exception(e));
                    Log.e("CloudChannel", "bindAccount : ", e);
                }
            }
        });
    }

    public void unbindAccount() {
        unbindAccount(null);
    }

    public void unbindAccount(final RunnableCallback<Void> callback) {
        ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local account is removed first, so it is gone even if the remote unbind
                    // then fails.
                    cloudChannelHelper.removeAccount();
                    remoteService.unbindAccount();
                    cloudChannelHelper.invokeSuccessCallback(callback, null);
                } catch (Throwable e) {
                    if (callback != null) {
                        cloudChannelHelper.invokeFailedCallback(callback, new Exception(e));
                    }
                    Log.e("CloudChannel", "unbindAccount : ", e);
                }
            }
        });
    }

    /**
     * Note the argument order: this overload takes (messageId, persistence, type), the
     * four-argument one takes (messageId, type, persistence), and the delegation swaps them to
     * match.
     */
    public void report(final long messageId, final boolean persistence, final byte type) {
        report(messageId, type, persistence, null);
    }

    public void report(final long messageId, final byte type, final boolean persistence, final RunnableCallback<Void> callback) {
        ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null remoteService (not yet connected, or disconnected) fails like a remote
                // error, through the callback if there is one.
                try {
                    remoteService.reportMessage(messageId, type, persistence);
                    cloudChannelHelper.invokeSuccessCallback(callback, null);
                } catch (Throwable e) {
                    if (callback != null) {
                        cloudChannelHelper.invokeFailedCallback(callback, new Exception(e));
                    }
                    Log.e("CloudChannel", "report : ", e);
                }
            }
        });

    }

    public void setAcceptTime(final int startHour, final int startMinute, final int endHour, final int endMinute) {
        setAcceptTime(startHour, startMinute, endHour, endMinute, null);
    }

    /**
     * Hours and minutes go to the remote service unchecked; range handling, if any, happens there.
     */
    public void setAcceptTime(final int startHour, final int startMinute, final int endHour, final int endMinute,
                              final RunnableCallback<Void> callback) {
        ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    remoteService.setAcceptTime(startHour, startMinute, endHour, endMinute);
                    cloudChannelHelper.invokeSuccessCallback(callback, null);
                } catch (Throwable e) {
                    if (callback != null) {
                        cloudChannelHelper.invokeFailedCallback(callback, new Exception(e));
                    }
                    Log.e("CloudChannel", "setAcceptTime : ", e);
                }
            }
        });
    }

    /**
     * <p>If the current channel process is finished, call this method manually will reinitiate the process.</p>
     */
    public void wakeup() {
        // The null check only covers submission time. The task reads remoteService again when it
        // runs, so a disconnect in between ends in the catch. With no connection, wakeup does
        // nothing.
        if (remoteService != null) {
            ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        remoteService.wakeup();
                    } catch (Throwable e) {
                        Log.e("CloudChannel", "wakeup : ", e);
                    }
                }
            });
        }

    }

    public CPushNotificationBuilder getCustomNotificationBuilder() {
        return notificationBuilder;
    }

    /**
     * The builder is only stored here and read back through getCustomNotificationBuilder.
     */
    public void setCustomNotificationBuilder(CPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    /**
     * False when not connected, and also when the remote query throws any Exception.
     */
    public boolean isReadyForCommunicate() {
        try {
            return remoteService != null && remoteService.isReadyForCommunicate();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * context is non-null only after init or doRegister, so this enforces init. The call blocks in
     * runnableTaskManager.executeTask and can end in TimeoutException.
     */
    public ServiceResponse callRemote(ServiceRequest request) throws RunnableException, TimeoutException {
        if (context == null) {
            throw new RunnableException(new IllegalAccessException("Method 'CloudChannel.init()' must be called at first!"));
        }
        return runnableTaskManager.executeTask(this.createRemoteInvokeTask(request));
    }

    /**
     * A null callback is a programming error and throws; a missing init is reported through the
     * callback instead. The result is delivered via handler.
     */
    public void callRemote(ServiceRequest request, RunnableCallback<ServiceResponse> callback) {
        if ((callback == null)) {
            throw new IllegalArgumentException("callback can't be null.");
        }
        if (context == null) {
            callback.onFailed(new IllegalAccessException("Method 'CloudChannel.init()' must be called at first!"));
            return;
        }
        runnableTaskManager.executeAsyncTask(handler, this.createRemoteInvokeTask(request), callback);
    }

    /**
     * enable the magic rpc
     */
    public void enableMagicRPC() {
        // The metadata database lives in the cache dir of the context set by init; an empty file
        // is created if absent, and an IOException is rethrown as IllegalStateException.
        File resourceDBFile = new File(FileUtils.getCacheDir(context), "resource_meta_infos.db");
        if (!resourceDBFile.exists()) {
            try {
                resourceDBFile.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        // resourceInfoManager stays null until this method has run.
        this.resourceInfoManager = ResourceInfoManager.getInstance(resourceDBFile);
    }

    public int getPlatformId() {
        return SecurityBoxHolder.getSecurityBox().readCustomState("platformKey", Integer.class);
    }

    /**
     * enable to update the sid when the Channel Server service is already running
     *
     * @param sid: the sid specified
     */
    public void updateSID(final String sid) {
        // A null sid is ignored entirely.
        if (sid != null) {
            SecurityBoxHolder.getSecurityBox().storeSID(sid);
            // The SID is stored in every process, but only the master (own package equal to
            // mainPackageName) asks the remote service to reconnect with it.
            if (context != null && context.getPackageName().equals(this.mainPackageName)) {
                ThreadPoolFactory.getSingleThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteService.reconnect(sid);
                        } catch (Throwable e) {
                            Log.e("CloudChannel", "reconnect : ", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing when SystemUtils.shouldInit is false; in that case, and when the SID check
     * below throws, the callback is never invoked.
     */
    final void doRegister(final Context context, final String account, final RunnableCallback<Void> callback) {
        Context appContext = context.getApplicationContext();
        if (SystemUtils.shouldInit(appContext)) {
            final SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
            if (securityBox.getSID() == null) {
                // Thrown on the pool thread, so register's caller does not see it.
                throw new IllegalStateException("Error: sid is null. CloudChannel.init() must be called before CloudChannel.register().");
            }

            // The account is stored before any connection exists; the connection below also
            // captures it directly.
            securityBox.storeCustomState("account", account);

            /** wait while the external storage is being checked */
            while (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
                try {
                    // Polls once a second; an InterruptedException is swallowed, so an interrupt
                    // does not end the wait.
                    Thread.sleep(1000);
                    Log.d("CloudChannel", "StorageState : " + Environment.getExternalStorageState());
                } catch (InterruptedException e) {
                }
            }
            // From here on the application context and a handler on its main looper replace the
            // values from init.
            this.context = appContext;
            this.handler = new Handler(this.context.getMainLooper());

            // Created once and reused by later register calls; each call still builds a new
            // connection.
            if (sharedServiceManager == null) {
                sharedServiceManager = new SharedServiceManager(this.context);
            }

            connection = new SharedServiceConnection() {
                @Override
                public String getAction() {
                    return "com.alibaba.cchannel.action.SERVICE_CONTAINER";
                }

                @Override
                public int getPlatformId() {
                    return securityBox.readCustomState("platformKey", Integer.class);
                }

                @Override
                public int getAppID() {
                    return securityBox.getAppID();
                }

                @Override
                public String getAppAccount() {
                    return account;
                }

                @Override
                public String getSID() {
                    return securityBox.getSID();
                }

                @Override
                public void onServiceConnected(ComponentName name, final IBinder binder) {
                    // Captured so the death recipient can restart the shared service with this
                    // same connection.
                    final SharedServiceConnection self = this;
                    try {
                        final String packageName = context.getPackageName();
                        Log.d("CloudChannel", "Local service connected (" + packageName + ")");

                        // If asInterface returns null, handling stops here and neither callback
                        // path runs.
                        remoteService = IChannelService.Stub.asInterface(binder);
                        if (remoteService == null) {
                            return;
                        }
                        // mainPackageName, the manager's main package and the task manager's
                        // service are all set before any branch, so callRemote can use the binder
                        // even when the kernel-update path follows.
                        mainPackageName = remoteService.getMainPackageName();
                        sharedServiceManager.setMainPackage(mainPackageName);
                        runnableTaskManager.setRemoteService(remoteService);

                        // Only non-master processes watch for the binder's death; the master
                        // relies on onServiceDisconnected alone.
                        if (!context.getPackageName().equals(mainPackageName)) {
                            // the process dead for some reason
                            binder.linkToDeath(new IBinder.DeathRecipient() {
                                @Override
                                public void binderDied() {
                                    Log.d("CloudChannel", String.format("Local service died (%s)", packageName));
                                    /** restart as soon as possible  */
                                    if (sharedServiceManager != null) {
                                        // The flag is set before startSharedService so the restart
                                        // is marked as coming from a binder death; remoteService
                                        // is cleared afterwards.
                                        sharedServiceManager.setStartingWithLinkToDeath(true);
                                        sharedServiceManager.startSharedService(self);
                                    }
                                    remoteService = null;
                                }
                            }, 0);
                        }

                        /** if the version of the remote service is too lower, we update it */
                        if (SDK_VERSION <= remoteService.getSDKVersion()) {
                            /** start to account-bind when ready */
                            if (!context.getPackageName().equals(mainPackageName)) {
                                // bindAccount only queues its work, so the success callback below
                                // fires before the bind finishes; the master instead maps the
                                // account synchronously on this thread.
                                bindAccount(account, null);
                            } else {
                                remoteService._mappingMaster(getAppID(), account);
                            }

                            cloudChannelHelper.invokeSuccessCallback(callback, null);
                        } else {
                            // On an older remote kernel the SDK kernel is updated from the inner
                            // library and the service restarted; restart errors are ignored and no
                            // callback is invoked on this path.
                            DynamicLibLoaderUtils.updateSDKKernelFromInnerLib(context, false);
                            try {
                                remoteService.restart();
                            } catch (Throwable e) {
                                ;
                            }
                        }
                    } catch (Throwable e) {
                        // Any Throwable from the steps above, including remote calls, goes to the
                        // failure callback.
                        cloudChannelHelper.invokeFailedCallback(callback, new Exception(e));
                        Log.e("CloudChannel", "onServiceConnected -- " + e.getMessage(), e);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Cleared so later calls fail through their catch blocks until the next
                    // connect.
                    remoteService = null;
                }
            };
            // Receivers are registered before the service starts, and the account is saved after
            // the start request.
            cloudChannelHelper.registerReceivers();
            sharedServiceManager.startSharedService(connection);
            cloudChannelHelper.saveAccount(account);
        }
    }

    /**
     * =======================
     * Shared Process Client - Master
     * =======================
     */

    IChannelService remoteService;

    SharedServiceManager sharedServiceManager;
    CloudChannelHelper cloudChannelHelper;
    /**
     * Created with the instance; it gets its remote service only in onServiceConnected.
     */
    RunnableTaskManager runnableTaskManager = new RunnableTaskManager();

    public ResourceInfoManager resourceInfoManager;

    /**
     * remoteService is read when the task executes, not when it is created. The leading byte and
     * both false flags are passed unchanged, and the platform id comes from the stored
     * "platformKey".
     */
    private RunnableTask<ServiceResponse> createRemoteInvokeTask(final ServiceRequest request) {
        return new RunnableTask<ServiceResponse>() {
            @Override
            public ServiceResponse execute()
                    throws RemoteException {
                byte[] response = remoteService.request((byte) 1, SecurityBoxHolder.getSecurityBox().readCustomState("platformKey", Integer.class), request.getSid(), request.toBytes(false));
                return ServiceResponseUtils.processServiceResponse(response, false);
            }
        };
    }

    RunnableTaskManager getRunnableTaskManager() {
        return runnableTaskManager;
    }

    /**
     * False before the first connection, because equals(null) returns false.
     */
    boolean isMaster(Context context) {
        return context.getPackageName().equals(mainPackageName);
    }
}
