/*
 * Describes a live broadcast (room, live URL, user, server address) and keeps a local list of CDN
 * push URLs that is mirrored to the server. Adding or removing a push URL changes the list first,
 * turns the whole list into a mix config with Gson, and posts it through postMixConfig. If the
 * server rejects it, the change is undone. setMixConfig posts a caller-built config through the
 * same path, which checks the token and the current room before sending. The Parcelable methods
 * write and read the fields in one fixed order.
 */
package cn.rongcloud.rtc.stream.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.media.TokenHolder;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.media.http.Request;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ReportUtil.TAG;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveInfo implements Parcelable, RCRTCLiveInfo {

	private final String roomId;

	private final String liveUrl;

	private final String userId;

	private final String serverAddress;

	/**
	 * Copy-on-write, so the loop that builds the CDN list and the array copies each work on a
	 * snapshot even if a callback changes the list at the same time.
	 */
	private CopyOnWriteArrayList<String> publishStreamUrls;

	public LiveInfo(String roomId, String liveUrl, String userId, String serverAddress) {
		this.roomId = roomId;
		this.liveUrl = liveUrl;
		this.userId = userId;
		this.serverAddress = serverAddress;
		this.publishStreamUrls = new CopyOnWriteArrayList<>();
	}

	@Override
	public String getRoomId() {
		return this.roomId;
	}

	@Override
	public String getLiveUrl() {
		return this.liveUrl;
	}

	@Override
	public String getUserId() {
		return this.userId;
	}

	protected String getBaseUrl() {
		if (!TextUtils.isEmpty(serverAddress)
				&& !serverAddress.startsWith("http")) {
			return "http://" + serverAddress;
		} else {
			return serverAddress;
		}
	}

	@Override
	public void addPublishStreamUrl(String streamUrl,
									IRCRTCResultDataCallback<String[]> dataCallback) {
		updatePublishStreamUrl(streamUrl, true, dataCallback);
	}

	@Override
	public void removePublishStreamUrl(String streamUrl,
									   IRCRTCResultDataCallback<String[]> dataCallback) {
		updatePublishStreamUrl(streamUrl, false, dataCallback);
	}

	/**
	 * The list changes before the request is sent, so getPublishStreamUrls already shows the
	 * change while the request is in flight. Failure callbacks always receive the current list
	 * along with the error code.
	 */
	private void updatePublishStreamUrl(final String url,
										final boolean isAdd,
										final IRCRTCResultDataCallback<String[]> dataCallback) {
		final TAG tag = isAdd ? TAG.ADDPUBLISHSTREAMURL : TAG.REMOVEPUBLISHSTREAMURL;
		// An empty or null URL fails at once with a parameter error, and nothing is sent.
		if (TextUtils.isEmpty(url)) {
			ReportUtil.appError(tag, "code|desc",
					RTCErrorCode.RongRTCCodeParameterError.getValue(), "PubStreamUrl is Null");
			if (null != dataCallback) {
				dataCallback.onFailed(getPublishStreamUrls(),
						RTCErrorCode.RongRTCCodeParameterError);
			}
			return;
		}
		ReportUtil.appTask(tag, "url", url);
		if (isAdd) {
			// Only adds are capped: with 10 URLs already held, the 11th fails without a request.
			// Duplicates are not checked, so the same URL can take two slots.
			if (publishStreamUrls.size() >= 10) {
				ReportUtil.appError(tag, RTCErrorCode.RongRTCCodeCDNCountReachToLimit);
				if (null != dataCallback) {
					dataCallback.onFailed(getPublishStreamUrls(),
							RTCErrorCode.RongRTCCodeCDNCountReachToLimit);
				}
				return;
			}
			publishStreamUrls.add(url);
		} else {
			// Removing a URL that is not in the list counts as success, and no request is made.
			if (!publishStreamUrls.contains(url)) {
				ReportUtil.appRes(tag, "code|desc", 0, "removePublishStreamUrl Success");
				if (null != dataCallback) {
					dataCallback.onSuccess(getPublishStreamUrls());
				}
				return;
			}
			// List.remove(Object) drops only the first match, so one copy stays if the URL was
			// added twice.
			publishStreamUrls.remove(url);
		}
		// The whole current list is sent, not just the URL that changed; removing the last URL
		// sends an empty list.
		ArrayList<RCRTCMixConfig.MediaConfig.CDNPushUrl> cdnPushUrls = new ArrayList<>(publishStreamUrls.size());
		for (String pushUrl : publishStreamUrls) {
			cdnPushUrls.add(new RCRTCMixConfig.MediaConfig.CDNPushUrl(pushUrl));
		}
		RCRTCMixConfig mixConfig = new RCRTCMixConfig(cdnPushUrls);
		String mixConfigJson = new Gson().toJson(mixConfig);

		ReportUtil.appStatus(tag, "cdnConfig", mixConfigJson);
		postMixConfig(tag, mixConfigJson, new IRCRTCResultDataCallback<String>() {
			@Override
			public void onSuccess(String s) {
				ReportUtil.appRes(tag, "code|desc", 0, tag.getTag() + " Success");
				if (null != dataCallback) {
					dataCallback.onSuccess(getPublishStreamUrls());
				}
			}

			@Override
			public void onFailed(RTCErrorCode errorCode) {
				// Roll back the local change when the server rejects it
				if (isAdd) {
					publishStreamUrls.remove(url);
				} else {
					// A rolled-back removal re-adds the URL at the end, so the list order can
					// differ from what it was before.
					publishStreamUrls.add(url);
				}
				ReportUtil.appError(tag, errorCode);
				if (null != dataCallback) {
					dataCallback.onFailed(getPublishStreamUrls(), errorCode);
				}
			}
		});
	}

	/**
	 * Returns a copy; an empty list gives a zero-length array, never null.
	 */
	public String[] getPublishStreamUrls() {
		String[] urls = new String[publishStreamUrls.size()];
		return publishStreamUrls.toArray(urls);
	}

	@Override
	public void setMixConfig(RCRTCMixConfig mixConfig, IRCRTCResultCallback resultCallback) {
		// A null config fails with a parameter error before the token or room is checked.
		if (null == mixConfig) {
			ReportUtil.appError(ReportUtil.TAG.SETMIXCONFIG,
					"code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(),
					"mixConfig or rtcRoom or rtcRoom.getSessionId() is Null");
			if (null != resultCallback) {
				resultCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
			}
			return;
		}
		// A config is sent only if it has a non-empty host user id and a non-null media config;
		// anything else fails with a parameter error.
		if (!TextUtils.isEmpty(mixConfig.getHostUserId()) && null != mixConfig.getMediaConfig()) {
			String mixConfigJson = new Gson().toJson(mixConfig);
			ReportUtil.appTask(TAG.SETMIXCONFIG, "roomId|configUrl|config", roomId, serverAddress, mixConfigJson);

			postMixConfig(TAG.SETMIXCONFIG, mixConfigJson, new IRCRTCResultDataCallback<String>() {
				@Override
				public void onSuccess(String s) {
					if (null != resultCallback) {
						resultCallback.onSuccess();
					}
				}

				@Override
				public void onFailed(RTCErrorCode errorCode) {
					if (null != resultCallback) {
						resultCallback.onFailed(errorCode);
					}
				}
			});

		} else {
			ReportUtil.appError(ReportUtil.TAG.SETMIXCONFIG,
					"code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(),
					"MixConfig Parameter Error");
			if (null != resultCallback) {
				resultCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
			}
		}
	}

	/**
	 * 发布混流布局设置
	 */
	private void postMixConfig(final TAG tag, String mixConfigJson,
							   final IRCRTCResultDataCallback<String> dataCallback) {
		// Checks run in this order before any request: a non-empty token, then a room context with
		// a non-empty uuid, then its room info. Each failure reports an error code and stops.
		if (TextUtils.isEmpty(TokenHolder.getInstance().getToken())) {
			ReportUtil.appError(tag, RTCErrorCode.RongRTCCodeRTCTokenIsNull);
			if (null != dataCallback) {
				dataCallback.onFailed(RTCErrorCode.RongRTCCodeRTCTokenIsNull);
			}
			return;
		}
		RoomContext roomContext = RTCManager.getInstance().getRoomContext();
		if (null != roomContext && !TextUtils.isEmpty(roomContext.getUuid())) {
			LocalUser localUser = roomContext.getRoomInfo();
			if (null == localUser) {
				ReportUtil.appError(tag,
						"code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), "localUser is Null");
				if (null != dataCallback) {
					dataCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
				}
				return;
			}
			// The UserId header comes from the room's local user, not from this object's userId
			// field. The room uuid is sent as SessionId.
			Request request = new Request.Builder()
					.url(getBaseUrl() + "/server/mcu/config")
					.method("POST")
					.addHeader("RoomId", getRoomId())
					.addHeader("UserId", localUser.getUserId())
					.addHeader("AppKey", RTCManager.getInstance().getAppKey())
					.addHeader("SessionId", roomContext.getUuid())
					.addHeader("Token", TokenHolder.getInstance().getToken())
					.body(mixConfigJson)
					.build();
			HttpClient.getDefault().request(request, new HttpClient.ResultCallback() {
				@Override
				public void onResponse(String response) {
					ReportUtil.appRes(tag, roomId);
					if (null != dataCallback) {
						dataCallback.onSuccess(response);
					}

				}

				@Override
				public void onFailure(int code) {
					ReportUtil.appError(tag,
							"code|desc", code, "HttpRequest Failed");
					if (null != dataCallback) {
						// The HTTP failure code is turned into an error code through
						// RTCErrorCode.valueOf.
						dataCallback.onFailed(RTCErrorCode.valueOf(code));
					}
				}
			});
		} else {
			ReportUtil.appError(tag,
					"code|desc",
					RTCErrorCode.RongRTCCodeParameterError.getValue(),
					"mixConfig or rtcRoom or rtcRoom.getSessionId() is Null");
			if (null != dataCallback) {
				dataCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
			}
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor below.
		dest.writeString(this.roomId);
		dest.writeString(this.liveUrl);
		dest.writeString(this.userId);
		dest.writeString(this.serverAddress);
		dest.writeStringList(this.publishStreamUrls);
	}

	protected LiveInfo(Parcel in) {
		this.roomId = in.readString();
		this.liveUrl = in.readString();
		this.userId = in.readString();
		this.serverAddress = in.readString();
		this.publishStreamUrls = new CopyOnWriteArrayList<>();
		// A fresh list is filled in place, so the field is never null after unparcelling.
		in.readStringList(this.publishStreamUrls);
	}

	public static final Parcelable.Creator<LiveInfo> CREATOR = new Parcelable.Creator<LiveInfo>() {
		@Override
		public LiveInfo createFromParcel(Parcel source) {
			return new LiveInfo(source);
		}

		@Override
		public LiveInfo[] newArray(int size) {
			return new LiveInfo[size];
		}
	};
}
