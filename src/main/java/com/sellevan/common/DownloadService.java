/*
 * Checks a server for a newer build of this app, offers it in a system alert dialog, downloads the
 * package while showing progress in a notification, and launches the installer only when the
 * package name and signing certificates match the installed app. onCreate prepares Gson and
 * WiseHttp, then onStartCommand calls checkAppUpdate, which posts an encrypted request. The
 * decrypted reply goes through handler, which compares version codes and may call
 * showDownloadDialog and then downloadAPK. Download callbacks send messages to mHandler, which
 * updates the notification and finally calls installApk. The methods share mContext,
 * versionInfoList, apkUrl and apkFilePath, so checkAppUpdate must run before the download and
 * install steps.
 */
package com.sellevan.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevan.aes.AES;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.http.WiseHttp;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetVersionInfoRequestModel;
import com.sellevan.model.response.GetVersionInfoResponseModel;
import com.pririza.util.ShowToast;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载更新为新版的服务类
 */
public class DownloadService extends Service {
	/**
	 * Created by initNotification in the download's onStart; mHandler case 0 uses them, so onStart
	 * must come before the first progress message.
	 */
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mRemoteViews;
	/**
	 * mHandler message code for unmounted external storage, kept apart from 0 (progress) and 1
	 * (download finished).
	 */
	private static final int DOWN_NOSDCARD = 2; // 没有sd卡时

	private String apkUrl = ""; // 下载路径
	/**
	 * Stays empty unless external storage is mounted, and then downloadAPK reports DOWN_NOSDCARD
	 * instead of downloading.
	 */
	private String apkFilePath = ""; // 保存路径
	/**
	 * Only shown as the notification title; the saved file is named by fileName.
	 */
	private String apkName = "tanghuzhaodoctor.apk"; // 下载文件名
	private String curVersionName = ""; // 当前版本名
	private int curVersionCode; // 当前版本号
	private String updateMsg = ""; // 更新内容
	private String fileName = "";
	private String savePath = "";

	private String currDownload;// 当前下载量
	private String totalCount;// 总下载量
	private int currProgress;// 当前进度
	/**
	 * Replaced by the intent extra "i"; when it equals "1", the already-up-to-date toast is not
	 * shown.
	 */
	private String type_id = "2";

	/**
	 * Filled from the server reply; only the first element is ever read, here and in downloadAPK.
	 */
	private List<GetVersionInfoResponseModel> versionInfoList;
	/**
	 * Set to the application context in checkAppUpdate and used later for version lookup,
	 * signature checks and starting the installer.
	 */
	private Context mContext; // 上下文对象
	private WiseHttp wiseHttp;
	private Gson gson;

	/**
	 * 用handler接收服务端发来的更新数据
	 */
	final Handler handler = new Handler() {
		// Message 0 carries the decrypted JSON text, an object with "result" and "data"; result
		// "0" means data holds an array of version records, any other result puts a message in
		// data, which is shown as a toast.
		public void handleMessage(Message mg) {
			if (mg.what == 0) {
				String result = (String) mg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String home_result = jsonObject.getString("result");
					String home_msg = jsonObject.getString("data");

					Type t = new TypeToken<List<GetVersionInfoResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String _data = jsonObject.getString("data");
						versionInfoList = gson.fromJson(_data, t);
						// Example: installed versionCode 12 and server version_num "13" gives 12 <
						// 13, so the dialog appears; "12" counts as up to date.
						int ver_code = Integer.parseInt(versionInfoList.get(0)
								.getVersion_num());
						if (curVersionCode < ver_code) {
							apkUrl = versionInfoList.get(0).getVersion_url();
							updateMsg = versionInfoList.get(0).getContent();
							showDownloadDialog();
						} else {
							// 到这里是第一次进来时暗地里在检查，不用再提示有最新版本
							if (!type_id.equals("1")) {
								ShowToast
										.showMsg(getApplicationContext(),
												"已是最新版本！");
							}
							// The service stops itself when no update is needed, once installation
							// starts or when the download fails; the other paths leave it running.
							stopSelf();
						}
					} else {
						ShowToast.showMsg(getApplicationContext(), home_msg);
					}
				} catch (JSONException e) {
					// The error is only printed, and the service keeps running.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Used as a started service only; binding returns no interface.
		return null;
	}

	/**
	 * 得到当前版本号
	 */
	private void getCurrentVersion() {
		PackageInfo info;
		try {
			// On NameNotFoundException the version fields keep their previous values, which is 0
			// for curVersionCode on the first run.
			info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			curVersionName = info.versionName;
			curVersionCode = info.versionCode;
			System.out.println("curVersionName--------------" + curVersionName);
			System.out.println("curVersionCode--------------" + curVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("---> Service onStartCommand()");
		// A null intent does nothing, so no update check runs.
		if (intent != null) {
			try {
				type_id = intent.getStringExtra("i");
				// Errors from encryption or request setup are printed and swallowed.
				checkAppUpdate(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检测更新信息接口
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void checkAppUpdate(Context context) throws Exception {
		// Must be set first, because getCurrentVersion and every later step read mContext.
		mContext = context;
		getCurrentVersion();

		AjaxParams params = new AjaxParams();
		GetVersionInfoRequestModel trm = new GetVersionInfoRequestModel();
		trm.setAction(Constants.getVersionInfo);
		// The request type is always "1", whatever type_id holds.
		trm.setType("1");
		// The request model is turned into JSON, AES-encrypted and sent as the form field "para".
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wiseHttp.post(Constants.getUrl("Version"), params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The reply is passed to handler, which runs on the thread that created
						// the service, so the dialog and toasts run there.
						Message msg = new Message();
						msg.what = 0;
						try {
							// A reply that cannot be decrypted is handled as a failure.
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							// Routes decryption errors to this callback's own onFailure for the
							// same toast; the return keeps handler from getting an empty message.
							onFailure(e, 0, e.toString());
							return;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						// The service is not stopped here, so it stays running.
						ShowToast.showMsg(getApplicationContext(), "网络异常，请检查您的网络");
					}
				});
	}

	/**
	 * 显示对话提示框
	 */
	private void showDownloadDialog() {
		// The dialog is built on the application context rather than an activity, because a
		// service has no window of its own; it is shown as a system alert window.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getApplicationContext());
		builder.setTitle("有最新版本");
		builder.setMessage(updateMsg);
		// 点击确定按钮更新程序
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					downloadAPK(); // 下载apk
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 点击取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancel only dismisses the dialog and leaves the service running.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		// A service has no activity window, so the dialog is shown as a system alert, which needs
		// the overlay-window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	@Override
	public void onCreate() {
		// onCreate runs before onStartCommand, so these objects exist when checkAppUpdate uses
		// them.
		gson = new Gson();
		wiseHttp = new WiseHttp();
		versionInfoList = new ArrayList<GetVersionInfoResponseModel>();
		System.out.println("oncreate");
	}

	/**
	 * 下载apk安装包
	 */
	private void downloadAPK() {
		// The server's version name goes into the file name, so version_name "2.1" saves as a file
		// ending in _2.1.apk and each version keeps its own file.
		fileName = "tanghuzhaodoctor_"
				+ versionInfoList.get(0).getVersion_name() + ".apk";
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/tanghuzhaodoctor/Update/";
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			apkFilePath = savePath + fileName;
		}

		if (apkFilePath != null && apkFilePath != "") {
			File ApkFile = new File(apkFilePath);
			// An existing file with another package name or signature is deleted and downloaded
			// again; a matching file is installed without a download.
			if (ApkFile.exists() && !hasSameSignature(ApkFile)) {
				ApkFile.delete();
			}
			if (ApkFile.exists()) {
				// 此处下载前先去判断文件是否已下载
				installApk();
			} else {
				Log.e("", "downloadAPK");
				// Callbacks come in order: onStart creates the notification, onLoading reports
				// progress and onSuccess triggers install.
				wiseHttp.download(apkUrl, apkFilePath, true,
						new AjaxCallBack<File>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Log.e("", strMsg);
								// Removes notification 0, the id set in initNotification.
								mNotificationManager.cancel(0);
								ShowToast.showMsg(getApplicationContext(), "网络异常，请检查您的网络");
								stopSelf();
							}

							@Override
							public void onStart() {
								super.onStart();
								Log.e("", "onStart");
								initNotification();
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
								DecimalFormat df = new DecimalFormat("0.00");
								// Example: count 5,242,880 and current 2,621,440 bytes give
								// "5.00MB", "2.50MB" and currProgress 50; float division keeps the
								// fraction before scaling to percent.
								totalCount = (df.format((float) count / 1024
										/ 1024))
										+ "MB";
								currDownload = (df.format((float) current / 1024
										/ 1024))
										+ "MB";
								currProgress = (int) (((float) current / count) * 100);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = currProgress;
								// Progress goes through mHandler so the notification is updated on
								// the handler's thread, not in the download callback.
								mHandler.sendMessage(msg);
								Log.e("", currDownload + "/" + totalCount);
							}

							@Override
							public void onSuccess(File t) {
								super.onSuccess(t);
								Log.e("", "onSuccess");
								mHandler.sendEmptyMessage(1);
							}
						});
			}
		} else {
			mHandler.sendEmptyMessage(DOWN_NOSDCARD);
		}
	}

	// 用handler接收下载进度和结果，更新通知栏
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			// Codes: 0 is progress with an Integer percent, 1 is download finished, DOWN_NOSDCARD
			// is missing storage.
			switch (msg.what) {
			case 0:
				int curr = (Integer) msg.obj;
				// Below 100 the progress bar layout shows; at 100 it switches to the finished
				// layout with the current HH:mm time.
				if (curr < 100) {
					mNotification.contentView.setViewVisibility(
							R.id.downloading_ll, View.VISIBLE); // 这里显示进度条
					mNotification.contentView.setViewVisibility(
							R.id.download_over_ll, View.GONE);
					mNotification.contentView.setProgressBar(R.id.progressbar,
							100, curr, false);
					mNotification.contentView.setTextViewText(R.id.tv_progress,
							curr + "%");
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					mNotification.contentView.setViewVisibility(
							R.id.downloading_ll, View.GONE);
					mNotification.contentView.setViewVisibility(
							R.id.download_over_ll, View.VISIBLE);
					mNotification.contentView.setTextViewText(
							R.id.download_over_tv, "下载完成");
					mNotification.contentView.setTextViewText(
							R.id.download_over_time_tv,
							formatter.format(curDate));
				}
				// Reposting id 0 updates the same notification in place.
				mNotificationManager.notify(0, mNotification);
				Log.e("", curr + "%");
				break;
			case 1:
				mNotificationManager.cancel(0);
				installApk();
				break;
			case DOWN_NOSDCARD:
				Toast.makeText(getApplicationContext(), "无法下载安装文件，请检查SD卡是否挂载",
						3000).show();
				break;
			}
		}
	};
	Thread mThread = new Thread() {
		@Override
		public void run() {
			downloadAPK();
		}
	};

	/**
	 * 初始化显示通知
	 */
	@SuppressLint("SimpleDateFormat")
	protected void initNotification() {
		Log.e("", "initNotification");
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "正在下载...";
		long when = System.currentTimeMillis();
		// FLAG_ONGOING_EVENT is set below, so the user cannot swipe it away before cancel(0).
		mNotification = new Notification(icon, tickerText, when);
		// FLAG_ONGOING_EVENT keeps the download notification in place until it is cancelled in the
		// success branch of mHandler or when the download fails.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		// 通知栏的自定义View
		mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.download_notification);
		mRemoteViews.setTextViewText(R.id.apk_name_tv, apkName);
		mNotification.contentView = mRemoteViews;
		mNotificationManager.notify(0, mNotification);
	}

	/**
	 * 文件下载完成后安装apk
	 */
	private void installApk() {
		System.out.println("========================="+apkFilePath);
		File apkfile = new File(apkFilePath);
		// The signature check repeats after a download; a mismatched or missing file leaves the
		// service running with nothing installed.
		if (apkfile.exists() && hasSameSignature(apkfile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("android.intent.action.VIEW");
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext is not an activity.
			mContext.startActivity(i);
			stopSelf();
		}
	}

	/**
	 * 校验安装包与当前应用的包名和签名是否一致
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			// Reads the package name and signatures from the archive without installing it.
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Any missing information, or a different package name, counts as a mismatch.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order and duplicates are ignored: archive {A, B} against
			// installed {A} is false, {A} against {A} is true.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception counts as a mismatch, so downloadAPK deletes the file and installApk
			// skips it.
			return false;
		}
	}
}
