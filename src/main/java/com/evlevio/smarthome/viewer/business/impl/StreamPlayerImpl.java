/*
 * Drives playback of one camera stream into a view: it picks a renderer from the video encoding
 * (an ImagePlayView for JPEG, otherwise a GLSurfaceView with either a GLRenderer or a VRRenderer),
 * opens a live, record, cloud or local-file stream, and binds the stream id to that renderer.
 * Callers must call initStream, initStreamWithRenderer or initLocalFileStream before any start
 * method, because those build the views and the render control thread. Each opened stream is
 * registered as a BaseTask with streamStateCallback, so a CREATE state leads through
 * onStreamStateChanged to onStreamReady, which applies the stream description and turns on frame
 * requests. Audio, touch zoom and pan, fling-driven PTZ, voice effects and MP4 recording are
 * forwarded to AudioDevice, the renderers and the SDK.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amoment.audio.JNISoundTouch;
import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.ui.ZJMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IDeviceStatusListener;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Implements IRecordMP4Listener only to relay SDK recording results to the listener passed to
 * startRecord.
 */
public final class StreamPlayerImpl implements MediaRenderer, IRecordMP4Listener {
	private final String TAG = StreamPlayerImpl.class.getSimpleName();

	/**
	 * Position of the last ACTION_DOWN; single-finger pans are measured from here, not from the
	 * previous move event.
	 */
	float touchDownX, touchDownY;
	/**
	 * streamType is 0 for live, 1 for device record, 2 for cloud and 3 for local file, as set by
	 * the start methods; several methods only act for one of these values.
	 */
	private int liveMode, streamType, streamIndex;
	/**
	 * Stays 0 until a stream is opened or taken from sharedRenderer; the checks for streamId > 0
	 * use that to skip pause, resume and the stop before a live restart.
	 */
	private int streamId;
	private String deviceId;
	private int orientation;
	/**
	 * Snapshot of the device status read from the native status map when a live stream starts; the
	 * status listener reads it but does not update it.
	 */
	private int deviceStatus;
	/**
	 * Set after the first status event for this device; once set, any later CANUSE event restarts
	 * the live stream even if the snapshot was ONLINE.
	 */
	private boolean deviceStatusReceived;
	/**
	 * 是否允许触摸缩放和拖动画面
	 */
	private boolean touchEnabled;
	/**
	 * Passed to GLRenderer.setVideoParamInfo when the stream description is applied.
	 */
	private boolean renderFlag;
	private boolean isDualScreen = false;
	/**
	 * 播放本地文件的路径
	 */
	private String localFilePath;
	private VRMode vrMode;

	private Context context;
	private ZJMediaRenderView renderView;
	private GestureDetector gestureDetector;
	private GLSurfaceView glSurfaceView;
	private GLRenderer glRenderer = null; //opengl渲染器
	private VRRenderer vrRenderer;
	/**
	 * Renderer from another player whose stream id is reused in dual-screen mode, and which the
	 * dual-screen GLRenderer is built from.
	 */
	private GLRenderer sharedRenderer;
	private ImagePlayView imagePlayView;
	/**
	 * 渲染线程队列
	 */
	private RenderTaskQueue renderTaskQueue;
	/**
	 * 渲染线程
	 */
	private RenderControlThread renderControlThread;
	/**
	 * 视频编码类型
	 */
	private VideoEncTypeEnum videoEncType;
	/**
	 * 播放callback
	 */
	private ZJMediaRenderView.PlayCallback playCallback;
	/**
	 * 监听第一帧视频出现
	 */
	private ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback;
	/**
	 * 流通道创建回调
	 */
	private ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback;
	/**
	 * 通话音量回调
	 */
	private ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback;
	/**
	 * 录像回调
	 */
	private IRecordMP4Listener recordListener;
	/**
	 * Created lazily by setSoundType and handed to AudioDevice; destroy drops the reference.
	 */
	JNISoundTouch soundTouch;
	/**
	 * These three values are used as the setting keys for soundTouch.setSetting in initSoundTouch,
	 * not as durations.
	 */
	int sequenceMs = 3;
	int seekWindowMs = 4;
	int overlapMs = 5;
	IDeviceStatusListener deviceStatusListener;
	private IMediaStreamStateListener streamStateListener;
	IMediaStreamStateCallback streamStateCallback;
	/**
	 * 设备对象
	 */
	private IZJViewerDevice device;

	/**
	 * Holds the distance between the first two fingers at ACTION_POINTER_DOWN; pinch scale is the
	 * current distance divided by it.
	 */
	private float zoomScale = 1;
	/**
	 * 0 after a fresh touch, 2 once a second finger goes down, 1 while a multi-finger move runs;
	 * onFling only steers PTZ when it is still 0.
	 */
	private int touchMode = 0;

	/**
	 * 使用StreamPlayerImpl创建播放器之前，必须先调用{@link #initStream(String, VRMode, ZJMediaRenderView.StreamChannelCreatedCallback, ZJMediaRenderView.FirstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback)}
	 */
	public StreamPlayerImpl(Context context, ZJMediaRenderView renderView) {
		// Defaults used until initStream reads the real encoding; liveMode 1 is passed unchanged
		// to openLiveStream.
		this.videoEncType = VideoEncTypeEnum.H264;

		this.liveMode = 1;
		this.streamType = 0;
		this.orientation = Configuration.ORIENTATION_PORTRAIT;
		this.touchEnabled = true;
		this.renderFlag = true;
		this.vrMode = VRMode.None;
		streamStateCallback = new IMediaStreamStateCallback() {
			@Override
			public void onSuccess(int streamId, VODTypeEnum state, int sessionId) {
				ZJLog.i(TAG, "onMediaStreamState mStreamId:" + StreamPlayerImpl.this.streamId + ",vodType:" + state + "  listener = " + streamStateListener + " isDualScreenMode = " + isDualScreen);
				onStreamStateChanged(state);
				if (streamStateListener != null) {
					streamStateListener.onMediaStreamState(StreamPlayerImpl.this.streamId, state);
				}
				int micStreamId = AudioDevice.getInstance().getPushAudioStreamId();
				// The callback's third argument carries a result code: a speak-limit code for the
				// mic push stream, or SUCCESS on CREATE, reaches playCallback here; other
				// non-CREATE states already reach it via onStreamStateChanged.
				if (playCallback != null && streamId == micStreamId && ErrorEnum.ERR_SPEAK_LIMIT.intValue() == sessionId) {
					playCallback.onPlayState(state, sessionId);
				} else if (playCallback != null && VODTypeEnum.CREATE == state && ErrorEnum.SUCCESS.intValue() == sessionId) {
					playCallback.onPlayState(state, sessionId);
				}
			}

			@Override
			public void onError(int streamId, VODTypeEnum state, int errorCode) {
				ZJLog.i(TAG, "onMediaStreamState errorCode:" + errorCode);
				// On any stream error the listener is told CLOSE for this player's stream id,
				// whatever stream id the error came with; playCallback only hears of the
				// speak-limit error on the mic stream.
				int micStreamId = AudioDevice.getInstance().getPushAudioStreamId();
				if (playCallback != null && streamId == micStreamId && ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode) {
					playCallback.onPlayState(state, errorCode);
				}
				if (streamStateListener != null) {
					streamStateListener.onMediaStreamState(StreamPlayerImpl.this.streamId, VODTypeEnum.CLOSE);
				}
			}

			@Override
			public void onError(int le) {
			}
		};
		// Restarts the live stream when this device becomes usable again, and only while the
		// player is in live mode.
		deviceStatusListener = new IDeviceStatusListener() {
			@Override
			public void onDeviceStatusChange(String pid, String deviceId, DeviceStatusEnum deviceStatus) {
				ZJLog.i(TAG, "onDeviceStateChange deviceId:" + StreamPlayerImpl.this.deviceId + ",deviceStatus:" + deviceStatus + ",this: " + deviceStatusListener);
				if (!TextUtils.isEmpty(deviceId) && deviceId.equals(StreamPlayerImpl.this.deviceId) && streamType == 0) {
					// Example: started while OFFLINE, the first CANUSE event restarts; started
					// while ONLINE, the first CANUSE event is skipped and only marks
					// deviceStatusReceived, so the second one restarts.
					if (((StreamPlayerImpl.this.deviceStatus != DeviceStatusEnum.ONLINE.intValue()) || StreamPlayerImpl.this.deviceStatusReceived)
							&& deviceStatus == DeviceStatusEnum.CANUSE) {
						// stopStream also removes this listener, and startRealTimeStream adds it
						// back.
						if (streamId > 0) {
							stopStream();
						}
						startRealTimeStream(streamIndex, talkVolumeCallback);
					}
					StreamPlayerImpl.this.deviceStatusReceived = true;
				}
			}
		};
		this.context = context;
		this.renderView = renderView;
		this.gestureDetector = new GestureDetector(context, gestureListener);
		// Registered so SDK MP4 results come back through onRecordResult; destroy unregisters it.
		ZJViewerSdk.getInstance().registerRecordMP4Listener(this);
	}

	/**
	 * 双屏模式使用的构造方法
	 */
	public StreamPlayerImpl(Context context, ZJMediaRenderView renderView, boolean isDualScreen) {
		this(context, renderView);
		// Set after the delegating constructor, so the flag takes effect only when initStream or
		// initStreamWithRenderer builds the views.
		this.isDualScreen = isDualScreen;
	}

	private void loadVideoEncType() {
		//使用主码流的编码
		IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
		// A new device handle is fetched from the SDK on each call, by deviceId.
		List<StreamBean> streamBeanList = device.getCamInfo().getStreamerList();
		if (streamBeanList == null || streamBeanList.size() == 0) {
			ZJLog.e(TAG, "getVideoEncType streamList is null");
			return;
		}
		// The first list entry is treated as the main stream; on an empty list or null entry
		// videoEncType keeps its earlier value (H264 from the constructor).
		StreamBean streamBean = streamBeanList.get(0);
		if (streamBean == null) {
			ZJLog.e(TAG, "getVideoEncType stream is null");
			return;
		}
		videoEncType = streamBean.getVideoParam().getEncodeType();
		ZJLog.e(TAG, "getVideoEncType videoEncType:" + videoEncType);
	}

	/**
	 * 控制音频变声
	 *
	 * @param mode 0表示关闭变声
	 */
	@Override
	public void setSoundType(int mode) {
		// Mode 0 turns effects off without touching soundTouch; modes 1 to 5 load a preset, and
		// any other mode still enables soundTouch with pitch, rate and tempo all 0.
		if (mode == 0) {
			AudioDevice.getInstance().disableSoundTouch();
			return;
		}
		if (soundTouch == null) {
			initSoundTouch();
		}
		AudioDevice.getInstance().setSoundTouch(soundTouch);

		int pitch = 0;
		float rate = 0;
		float tempo = 0;

		// Example: mode 2 sets pitch to -7 semitones, rate change 0.5 and tempo change -0.7.
		switch (mode) {
			case 1:
				pitch = 12;
				rate = 0.5f;
				tempo = -0.7f;
				break;
			case 2:
				pitch = -7;
				rate = 0.5f;
				tempo = -0.7f;
				break;
			case 3:
				pitch = -10;
				rate = 50;
				tempo = -10;
				break;
			case 4:
				pitch = 8;
				rate = -30;
				tempo = -10f;
				break;
			case 5:
				pitch = 10;
				rate = 50;
				tempo = -10f;
				break;
		}
		soundTouch.setPitchSemiTones(pitch);
		soundTouch.setRateChange(rate);
		soundTouch.setTempoChange(tempo);
		ZJLog.i(TAG, "setSoundType:" + mode);
	}

	private void syncTimeZone() {
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		// Asynchronous; only on success is the time zone pushed into imagePlayView, errors are
		// ignored, so the view must already exist when this is called.
		IZJViewerDevice viewerDevice = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
		viewerDevice.getZoneAndTime(new IGetTimeZoneCallback() {
			@Override
			public void onSuccess(boolean isSpringForward, String timezoneId, int timezoneOffset, String tmt, String localZoneTime) {
				imagePlayView.setTimeZone(tmt, localZoneTime);
			}

			@Override
			public void onError(int err) {

			}

		});
	}

	@Override
	public void initStream(String deviceId, final VRMode vrMode, ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback) {
		this.deviceId = deviceId;
		this.streamChannelCreatedCallback = streamChannelCreatedCallback;
		this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
		this.playCallback = playCallback;
		this.vrMode = vrMode;
		// Passing null makes applyVideoEncType read the encoding from the device's first stream
		// before building views.
		applyVideoEncType(null);
	}

	public void initStreamWithRenderer(String deviceId, final GLRenderer glRenderer, final VRMode vrMode, ZJMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback) {
		// Same as initStream, but also keeps the renderer whose stream and state a dual-screen
		// player reuses.
		sharedRenderer = glRenderer;
		this.deviceId = deviceId;
		this.streamChannelCreatedCallback = streamChannelCreatedCallback;
		this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
		this.playCallback = playCallback;
		this.vrMode = vrMode;
		applyVideoEncType(null);
	}

	/**
	 * 初始化音频采样
	 */
	private void initSoundTouch() {
		soundTouch = new JNISoundTouch();
		// 8000 samples per second, one channel; effect values start at 0 until setSoundType
		// applies a preset.
		soundTouch.setSampleRate(8000);
		soundTouch.setChannels(1);
		soundTouch.setTempoChange(0);
		soundTouch.setPitchSemiTones(0);
		soundTouch.setRateChange(0);
		soundTouch.setSetting(sequenceMs, 40);
		soundTouch.setSetting(seekWindowMs, 16);
		soundTouch.setSetting(overlapMs, 8);
	}

	/**
	 * 记录结束，上层回调
	 *
	 * @param result   记录结果
	 * @param filePath 记录文件名
	 */
	@Override
	public void onRecordResult(int result, String filePath) {
		// Results arriving before startRecord set a listener, or after none was given, are
		// dropped.
		if (recordListener == null) {
			return;
		}
		recordListener.onRecordResult(result, filePath);
	}

	/**
	 * 流就绪
	 */
	private void onStreamReady() {
		// A dual-screen player never opens its own stream, so it takes the id from the shared
		// renderer here.
		if (streamId == 0 && sharedRenderer != null) {
			streamId = sharedRenderer.streamId;
		}
		IZJViewerStream streamVideo = ZJViewerSdk.getInstance().getStreamInstance();
		streamVideo.setVideoEncType(videoEncType);
		// If no description is available the player stays silent and rendering stays off, but the
		// stream is left open.
		StreamDescBean streamDescBean = streamVideo.getStreamDesc(streamId);
		if (streamDescBean == null) {
			ZJLog.e(TAG, "onMediaStreamState get mediaDescribe failed, continue");
		} else {
			applyStreamDesc(streamDescBean);
			AudioDevice.getInstance().applyAudioParam(streamDescBean.getAudioParam());
			// The thread is normally created and started by applyVideoEncType; rendering set true
			// is what makes its loop begin requesting frames.
			if (renderControlThread == null) {
				renderControlThread = new RenderControlThread(this);
				renderControlThread.setVideoEncType(videoEncType);
			}
			renderControlThread.rendering = true;
			//本地文件流就绪后激活语音
			if (streamType == 3) {
				activateVoice();
			}
		}
	}

	/**
	 * 打开云端回放码流
	 *
	 * @param startTime 回放开始时间
	 */
	@Override
	public void startCloudStream(String startTime, ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback) {
		// Cloud playback; the stream state and first frame then arrive through the BaseTask below.
		streamType = 2;
		ZJLog.i(TAG, "startCloudStream deviceId:" + deviceId + ",startTime:" + startTime);
		IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
		streamId = available.openCloudStream(deviceId, startTime);
		// Routes this stream's state changes to streamStateCallback, keyed by streamId; stopStream
		// and destroy remove it.
		BaseTask task = new BaseTask(streamId, BaseTask.TYPE_OTHER, streamStateCallback);
		NativeInternal.getInstance().addTask(streamId, task);
		// The JPEG view is driven by deviceId and start time, while GL renderers are bound to the
		// stream id with the realtime flag false.
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			imagePlayView.startRecordStream(deviceId, startTime);
			imagePlayView.setTimeStampChangedCallback(timeStampChangedCallback);
		} else {
			if (vrMode == VRMode.None) {
				glRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
				glRenderer.setStreamId(streamId, false);
			} else {
				vrRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
				vrRenderer.setStreamId(streamId);
			}
		}
		//在视频开始后再激活语音
		AudioDevice.getInstance().addPendingStream(streamId);
	}

	@Override
	public void initLocalFileStream(String filePath, ZJMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, ZJMediaRenderView.PlayCallback playCallback) {
		this.localFilePath = filePath;
		this.firstVideoFrameShowCallback = firstVideoFrameShowCallback;
		this.playCallback = playCallback;
		// The file's own parameters decide the encoding, so a local file may get a different
		// renderer than the device stream would.
		LocalFileParam localFileParam = getLocalFileParam(filePath);
		ZJLog.i(TAG, "initLocalFileStream filePath = " + filePath + ", localFileParam = " + localFileParam.toString());
		applyVideoEncType(localFileParam.getEncType());
	}

	@Override
	public boolean seekLocalFile(int offsetFrames) {
		// Offset is counted in frames; the SDK result is returned unchanged.
		return ZJViewerSdk.getInstance().getStreamInstance().seekLocalFileStream(streamId, offsetFrames);
	}

	@Override
	public LocalFileParam getLocalFileParam(String filePath) {
		return ZJViewerSdk.getInstance().getStreamInstance().getLocalFileParam(filePath);
	}

	@Override
	public void onLayoutReady() {
		// Time zone only matters to the JPEG view, and is refreshed once the layout exists.
		if (imagePlayView != null) {
			syncTimeZone();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Only the view in use for the current encoding is changed; the other is normally null.
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			if (imagePlayView != null) {
				imagePlayView.setVisibility(visibility);
			}
		} else {
			if (glSurfaceView != null) {
				glSurfaceView.setVisibility(visibility);
			}
		}
	}

	@Override
	public void startRealTimeStream(int streamIndex, ZJMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
		this.streamIndex = streamIndex;
		this.talkVolumeCallback = talkVolumeCallback;
		AudioDevice.getInstance().registerTalkVolumeCallback(deviceId, talkVolumeCallback);
		// A device missing from the native status map counts as OFFLINE, so no stream is opened
		// until the status listener sees CANUSE.
		Map statusMap = NativeInternal.getInstance().getDeviceStatusMap();
		if (statusMap.containsKey(deviceId)) {
			deviceStatus = (Integer) statusMap.get(deviceId);
		} else {
			deviceStatus = DeviceStatusEnum.OFFLINE.intValue();
		}
		ZJLog.i(TAG, "startRealTimeStream deviceId:" + deviceId + ",streamIndex:" + streamIndex + ",initStatus:" + deviceStatus);
		streamType = 0;
		// Added before the status check, so an offline device still gets restarted when it comes
		// online.
		NativeInternal.getInstance().addDeviceStatusListener(deviceStatusListener);
		ZJLog.i(TAG, "addDeviceStatusListener: " + deviceStatusListener);
		// Only ONLINE or CANUSE opens a stream; in dual-screen mode sharedRenderer must be set,
		// since its stream id is reused and no task is registered.
		if (deviceStatus == DeviceStatusEnum.ONLINE.intValue() || deviceStatus == DeviceStatusEnum.CANUSE.intValue()) {
			if (!isDualScreen) {
				IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
				streamId = available.openLiveStream(deviceId, liveMode, streamIndex);
				BaseTask task = new BaseTask(streamId, BaseTask.TYPE_OTHER, streamStateCallback);
				NativeInternal.getInstance().addTask(streamId, task);
			} else {
				//双屏模式复用共享渲染器的流
				streamId = sharedRenderer.streamId;
			}
			// Live JPEG starts from deviceId alone; the GL path also passes streamIndex as the
			// compat mode and binds with the realtime flag true.
			if (videoEncType == VideoEncTypeEnum.JPEG) {
				imagePlayView.startRealTimeStream(deviceId);
			} else {
				if (vrMode == VRMode.None) {
					if (glRenderer != null) {
						glRenderer.setCompatMode(streamIndex);
						glRenderer.setStreamId(streamId, true);
					}
				} else {
					vrRenderer.setStreamId(streamId);
				}
			}
			// Audio is queued against the stream so it is activated once video starts, as with the
			// other start methods.
			AudioDevice.getInstance().addPendingStream(streamId);
			ZJLog.e(TAG, "startRealTimeStream: mStreamId: " + streamId + "  isDualScreenMode = " + isDualScreen);
		}
	}

	/**
	 * 打开回放码流
	 *
	 * @param startTime 回放开始时间
	 */
	@Override
	public void startRecordStream(String startTime, ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback) {
		// Device record playback; same task registration and renderer binding as the cloud path,
		// with the stream opened by openRecordStream.
		streamType = 1;
		IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
		streamId = available.openRecordStream(deviceId, startTime);
		ZJLog.i(TAG, "startRecordStream deviceId:" + deviceId + ",startTime:" + startTime + ",streamId:" + streamId);
		BaseTask task = new BaseTask(streamId, BaseTask.TYPE_OTHER, streamStateCallback);
		NativeInternal.getInstance().addTask(streamId, task);
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			imagePlayView.startRecordStream(deviceId, startTime);
			imagePlayView.setTimeStampChangedCallback(timeStampChangedCallback);
		} else {
			if (vrMode == VRMode.None) {
				glRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
				glRenderer.setStreamId(streamId, false);
			} else {
				vrRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
				vrRenderer.setStreamId(streamId);
			}
		}
		//在视频开始后再激活语音
		AudioDevice.getInstance().addPendingStream(streamId);
	}

	/**
	 * @param timeStampChangedCallback 时间戳变化回调
	 */
	@Override
	public void startLocalFileStream(ZJMediaRenderView.TimeStampChangedCallback timeStampChangedCallback) {
		ZJLog.i(TAG, "startLocalFileStream filePath: " + localFilePath);
		streamType = 3;
		IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
		// Uses the path stored by initLocalFileStream; calling this first opens with a null path.
		streamId = available.openLocalFileStream(localFilePath);

		BaseTask task = new BaseTask(streamId, BaseTask.TYPE_OTHER, streamStateCallback);
		NativeInternal.getInstance().addTask(streamId, task);
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			imagePlayView.setTimeStampChangedCallback(timeStampChangedCallback);
		} else {
			if (vrMode == VRMode.None) {
				glRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
				glRenderer.setStreamId(streamId, false);
			} else {
				vrRenderer.setTimeStampChangedCallback(timeStampChangedCallback);
				vrRenderer.setStreamId(streamId);
			}
		}

		//在视频开始后再激活语音
		AudioDevice.getInstance().addPendingStream(streamId);
	}

	@Override
	public void resumeRecordStream() {
		// Live streams (type 0) cannot pause or resume; the streamId guard skips the SDK call when
		// nothing is open.
		if (streamType == 0) {
			ZJLog.e(TAG, "resumeRecordStream only support record streaming & cloud streaming");
			return;
		}
		ZJLog.i(TAG, "resumeRecordStream mStreamId:" + streamId);
		if (streamId > 0) {
			IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
			available.resumeStream(streamId);
		}
	}

	@Override
	public void pauseRecordStream() {
		if (streamType == 0) {
			ZJLog.e(TAG, "pauseRecordStream only support record streaming & cloud streaming");
			return;
		}
		ZJLog.i(TAG, "pauseRecordStream mStreamId:" + streamId);
		if (streamId > 0) {
			IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
			available.pauseStream(streamId);
		}
	}

	@Override
	public void startMute() {
		ZJLog.i(TAG, "startMute");
		AudioDevice.getInstance().pauseAudioPlay();
	}

	@Override
	public void stopMute() {
		ZJLog.i(TAG, "stopMute");
		AudioDevice.getInstance().resumeAudioPlay();
	}

	/**
	 * 实时语音对讲
	 */
	@Override
	public void startTalk() {
		ZJLog.i(TAG, "startTalk");
		AudioDevice.getInstance().resumeAudioRecord(streamStateCallback);
	}

	@Override
	public void activateVoice() {
		ZJLog.i(TAG, "activateVoice");
		AudioDevice.getInstance().activateVoice(context, deviceId, streamId);
	}

	/**
	 * 停止实时通话
	 */
	@Override
	public void stopTalk() {
		ZJLog.i(TAG, "stopTalk");
		AudioDevice.getInstance().pauseAudioRecord();
	}

	/**
	 * 截图
	 */
	@Override
	public Bitmap captureBitmap() {
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			return imagePlayView.captureVideoImage();
		}
		if (vrMode == VRMode.None) {
			if (glRenderer != null) {
				return glRenderer.takeSnapshot();
			}
		}
		return vrRenderer != null ? vrRenderer.takeSnapshot() : null;
	}

	@Override
	public void startRecord(String recordFullName, IRecordMP4Listener recordListener) {
		// Recording is allowed only for live streams; the listener is stored before the SDK call
		// so its result can be relayed.
		if (streamType != 0) {
			ZJLog.e(TAG, "startRecord fail streamType:" + streamType);
			return;
		}
		//保存回调引用
		this.recordListener = recordListener;
		ZJLog.i(TAG, "startRecord streamId:" + streamId + ",filePath:" + recordFullName);
		ZJViewerSdk.getInstance().getStreamInstance().startRecordMP4(streamId, recordFullName);
	}

	@Override
	public void stopRecord() {
		ZJLog.i(TAG, "stopRecord streamId:" + streamId);
		ZJViewerSdk.getInstance().getStreamInstance().stopRecordMP4(streamId);
	}

	@Override
	public void pauseRender() {
		glRenderer.stopDecode();
	}

	@Override
	public void switchStream(int compatMode) {
		ZJLog.i(TAG, "switchStream streamIndex:" + compatMode);
		if (streamType != 0) {
			ZJLog.e(TAG, "switchStream only support realtime streaming");
			return;
		}
		// The old stream is closed first, then the renderer is reset for the new index, then a
		// live stream is reopened with the same talk volume callback.
		this.stopStream();
		this.streamIndex = compatMode;
		if (videoEncType != VideoEncTypeEnum.JPEG) {
			if (vrMode == VRMode.None) {
				glRenderer.setCompatMode(compatMode);
				glRenderer.setAutoResize();
			} else {
				vrRenderer.reset();
			}
		}
		this.startRealTimeStream(compatMode, talkVolumeCallback);
	}

	/**
	 * 关闭流
	 */
	@Override
	public void stopStream() {
		ZJLog.i(TAG, "RenderView stopStream enter streamId: " + streamId);
		// Removing the task first stops state callbacks for the stream being closed; the status
		// listener is removed too, so a stopped stream is not restarted by device events.
		NativeInternal.getInstance().removeTask(streamId);
		NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener);
		ZJLog.i(TAG, "removeDeviceStatusListener: " + deviceStatusListener);
		AudioDevice.getInstance().removePendingStream(streamId);
		AudioDevice.getInstance().releaseAudio();

		IZJViewerStream available = ZJViewerSdk.getInstance().getStreamInstance();
		// Renderers are reset only after the native stream is closed; the GL renderer is reset,
		// the VR renderer stopped.
		available.closeStream(streamId);
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			imagePlayView.stop();
		} else {
			if (vrMode == VRMode.None) {
				if (glRenderer != null) {
					glRenderer.reset();
				}
			} else {
				if (vrRenderer != null) {
					vrRenderer.stop();
				}
			}
		}
		ZJLog.i(TAG, "RenderView stopStream return");
	}

	@Override
	public void setRenderFlipped(boolean enable) {
		// Ignored in VR mode and for JPEG; otherwise the flag is passed to the GL renderer's frame
		// rate control.
		if (vrMode != VRMode.None) {
			return;
		}
		if (videoEncType != VideoEncTypeEnum.JPEG) {
			glRenderer.setFrameRateControl(enable);
		}
	}

	@Override
	public void setRenderBackground(int mode) {
		if (glRenderer != null) {
			glRenderer.setDecodeMode(mode);
		}
	}

	public GLRenderer getGLRenderer() {
		return glRenderer;
	}

	public GLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}

	@Override
	public int getStreamId() {
		return streamId;
	}

	@Override
	public void setMirror(boolean mirror) {
		glRenderer.setRenderEnabled(mirror);
	}

	private void applyVideoEncType(VideoEncTypeEnum videoEncType) {
		// Views are created only when their field is still null, so repeat calls just update the
		// encoding on the render thread.
		if (videoEncType == null) {
			loadVideoEncType();
		} else {
			this.videoEncType = videoEncType;
		}

		ZJLog.d("skdjflsjdlf", "isDualScreenMode = " + isDualScreen + "    videoEncType = " + this.videoEncType + "  vrMode = " + vrMode + "   glSurfaceView = " + glSurfaceView);

		if (this.videoEncType == VideoEncTypeEnum.JPEG) {
			if (imagePlayView == null) {
				imagePlayView = new ImagePlayView(context);
				// Called after imagePlayView is assigned, since the time zone callback writes into
				// it.
				syncTimeZone();
				renderView.removeAllViews();
				renderView.addView(imagePlayView);
				imagePlayView.setFirstVideoFrameShowCallback(firstVideoFrameShowCallback);
				imagePlayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						renderView.performClick();
					}
				});
			}
		} else {
			// GLES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil, using the
			// standard GLSurfaceView config chooser.
			if (glSurfaceView == null) {
				// 创建opengl
				glSurfaceView = new GLSurfaceView(context);
				glSurfaceView.setEGLContextClientVersion(2);
				//设置颜色bit位，最终显示结果可由此处决定质量
				glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				if (vrMode == VRMode.None) {
					// A single-screen player owns its GLRenderer; a dual-screen one is built from
					// sharedRenderer, so that must be set first via initStreamWithRenderer.
					if (!isDualScreen) {
						glRenderer = new GLRenderer(context, glSurfaceView, deviceId);
						glSurfaceView.setTag("一");
					} else {
						glRenderer = new GLRenderer(context, glSurfaceView, sharedRenderer, deviceId);
						glSurfaceView.setTag("二");
					}
					glSurfaceView.setRenderer(glRenderer);
					glRenderer.setFirstFrameShowCallback(firstVideoFrameShowCallback);
					glRenderer.setDualScreenMode(isDualScreen);
				} else {
					vrRenderer = new VRRenderer(context, deviceId, vrMode);
					glSurfaceView.setRenderer(vrRenderer);
					renderTaskQueue = new RenderTaskQueue();
					vrRenderer.setTaskQueue(renderTaskQueue);
					vrRenderer.setFirstFrameCallback(firstVideoFrameShowCallback);
				}
				//采用主动模式，子线程通过requestRender控制渲染时机
				glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

				//双屏模式下将渲染界面置于顶层
				if (!isDualScreen) {
					// Single-screen replaces the container's children, while dual-screen keeps
					// them and puts its surface on top of the existing one.
					glSurfaceView.setZOrderOnTop(false);
					glSurfaceView.setZOrderMediaOverlay(false);
					renderView.removeAllViews();
				} else {
					glSurfaceView.setZOrderOnTop(true);
					glSurfaceView.setZOrderMediaOverlay(true);
				}
				renderView.addView(glSurfaceView);
			}
		}
		Log.e(TAG, "initRenderView: renderCtrlThread = " + renderControlThread);
		// The thread is started once per player and only updated afterwards; with
		// RENDERMODE_WHEN_DIRTY, frames are drawn only when this thread asks.
		if (renderControlThread == null) {
			renderControlThread = new RenderControlThread(this);
			renderControlThread.start();
		}
		Log.e(TAG, "initRenderView: renderCtrlThread.setVideoEncType = " + this.videoEncType);
		renderControlThread.setVideoEncType(this.videoEncType);
	}

	@Override
	public void setCallback(Callback callback) {
		glRenderer.setFrameCallback(callback);
	}

	@Override
	public void seekStream(String time) {
		ZJViewerSdk.getInstance().getStreamInstance().seekStream(streamId, time);
	}

	@Override
	public void setStreamPlayScale(int relative, int scale) {
		ZJViewerSdk.getInstance().getStreamInstance().setStreamPlayScale(streamId, relative, scale);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			if (imagePlayView != null) {
				ViewGroup.LayoutParams lp = imagePlayView.getLayoutParams();
				// Only width and height are copied into the view's existing params, so its other
				// layout settings stay as they were.
				lp.width = params.width;
				lp.height = params.height;
				imagePlayView.setLayoutParams(lp);
			}
		} else {
			if (glSurfaceView != null) {
				ViewGroup.LayoutParams lp = glSurfaceView.getLayoutParams();
				lp.width = params.width;
				lp.height = params.height;
				glSurfaceView.setLayoutParams(lp);
			}
		}
		renderView.requestLayout();
	}

	@Override
	public void setBackgroundResource(int resid) {
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			if (imagePlayView != null) {
				imagePlayView.setBackgroundResource(resid);
			}
		} else {
			if (glSurfaceView != null) {
				glSurfaceView.setBackgroundResource(resid);
			}
		}
	}

	@Override
	public void setVideoRenderType(ZJMediaRenderView.VideoRenderType videoRenderType) {
		if (vrMode != VRMode.None) {
			return;
		}
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			if (imagePlayView == null) {
				return;
			}
			imagePlayView.setRenderType(videoRenderType);
		} else {
			// FIT_XY and FIT_XY_WITH_RATIO map to the same GL types; any other value falls back to
			// FIT_CENTER.
			GLRenderer.VideoRenderType dstRenderType = (videoRenderType == ZJMediaRenderView.VideoRenderType.FIT_XY
					? GLRenderer.VideoRenderType.FIT_XY
					: videoRenderType == ZJMediaRenderView.VideoRenderType.FIT_XY_WITH_RATIO
					? GLRenderer.VideoRenderType.FIT_XY_WITH_RATIO
					: GLRenderer.VideoRenderType.FIT_CENTER);
			if (glRenderer != null) {
				glRenderer.setRenderType(dstRenderType);
			}
		}
	}

	@Override
	public void setVrMode(final VRMode vrMode) {
		// The renderer type is fixed when views are built, so this only switches between VR modes
		// and ignores changes to or from None.
		if (this.vrMode == VRMode.None || vrMode == VRMode.None) {
			return;
		}
		this.vrMode = vrMode;
		if (renderTaskQueue != null) {
			// The change is posted to the queue given to vrRenderer instead of calling it here on
			// the caller's thread.
			renderTaskQueue.post(new Runnable() {
				@Override
				public void run() {
					vrRenderer.setVrMode(vrMode);
				}
			});
		}
	}

	@Override
	public void setVrFlag(boolean vrFlag) {
		if (vrMode == VRMode.None) {
			return;
		}
		vrRenderer.setVrFlag(vrFlag);
	}

	@Override
	public void setOrientation(int orientation) {
		// Ignored in VR mode; the orientation is stored even for JPEG, and onFling reads it to
		// allow PTZ only in landscape.
		if (vrMode != VRMode.None) {
			return;
		}
		this.orientation = orientation;
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			if (imagePlayView != null) {
				imagePlayView.orientationChanged(orientation);
			}
		} else {
			if (glRenderer != null) {
				glRenderer.setAspectMode(orientation);
			}
		}
	}

	@Override
	public void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}

	@Override
	public void changeTimeOSDSize(float scale) {
		if (imagePlayView != null)
			imagePlayView.changeTimeOSDSize(scale);
	}

	@Override
	public void setVirtualJoystick(VRVirtualJoysticDirection direction) {
		if (vrMode == VRMode.None) {
			return;
		}
		vrRenderer.setVirtualJoystick(direction);
	}

	@Override
	public void setRenderParams(boolean isArmV5Device, int encodeType) {
		glRenderer.setPlaySpeed(isArmV5Device, encodeType);
	}

	@Override
	public void setRenderFlag(boolean renderFlag) {
		this.renderFlag = renderFlag;
	}

	@Override
	public void destroy() {
		// Any exception is printed and stops the remaining steps, so later resources are not
		// released in that case.
		try {
			ZJLog.i(TAG, "RenderView destroy enter");
			NativeInternal.getInstance().removeDeviceStatusListener(deviceStatusListener);
			ZJViewerSdk.getInstance().unregisterRecordMP4Listener(this);
			NativeInternal.getInstance().removeTask(streamId);
			// The loop flag is cleared and the thread interrupted and joined before audio and
			// renderers are released, so no frame request races the release.
			RenderControlThread thread = renderControlThread;
			if (thread != null) {
				thread.running = false;
				renderControlThread.rendering = false;
				renderControlThread.interrupt();
				renderControlThread.join();
				renderControlThread = null;
			}
			AudioDevice.getInstance().destroyAudio();
			// The renderer released matches the encoding and VR mode the views were built for.
			if (videoEncType == VideoEncTypeEnum.JPEG) {
				imagePlayView.destroy();
			} else if (vrMode == VRMode.None) {
				glRenderer.release();
			} else {
				vrRenderer.stop();
				vrRenderer.release();
			}
			context = null;
			glSurfaceView = null;
			soundTouch = null;
			ZJLog.i(TAG, "RenderView destroy return");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls the player's flags and asks the active view for a frame; it must be started before
	 * rendering is set true.
	 */
	static class RenderControlThread extends Thread {
		/**
		 * Volatile so flag changes made on other threads are seen by the loop.
		 */
		private volatile boolean running = true;
		private volatile boolean rendering = false;
		private StreamPlayerImpl streamPlayer;
		private VideoEncTypeEnum videoEncType;

		public RenderControlThread(StreamPlayerImpl streamPlayer) {
			WeakReference<StreamPlayerImpl> weakRef = new WeakReference<>(streamPlayer);
			this.streamPlayer = weakRef.get();
		}

		public void setVideoEncType(VideoEncTypeEnum videoEncType) {
			this.videoEncType = videoEncType;
		}

		@Override
		public void run() {
			boolean isDualScreen = streamPlayer.isDualScreen;
			// The loop keeps running while rendering is false, only skipping the requests.
			while (running) {
				try {
					if (rendering) {
						// JPEG frames are requested about every 50 ms; the GL branch requests a
						// render on every pass with no sleep.
						if (videoEncType == VideoEncTypeEnum.JPEG) {
							streamPlayer.imagePlayView.requestRender();
							Thread.sleep(50);
						} else {
							streamPlayer.glSurfaceView.requestRender();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void setTouchEnabled(boolean enable) {
		this.touchEnabled = enable;
	}

	@Override
	public void setZoom(float scale, boolean notify) {
		if (glRenderer != null) {
			glRenderer.applyZoomByLens(scale, notify);
		}

	}

	@Override
	public boolean onTouch(MotionEvent event) {
		if (vrMode == VRMode.None) {
			// ACTION_MASK strips the pointer index so secondary-finger events match the POINTER
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touchMode = 0;
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					touchMode = 2;
					if (event.getPointerCount() > 1) {
						// Example: fingers 200 px apart here and 300 px apart on a later move give
						// a zoom scale of 1.5.
						zoomScale = getTouchDistance(event);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (glRenderer != null) {
						if (touchEnabled) {
							// Zoom and offset are kept only when touch is enabled and a GL
							// renderer exists.
							glRenderer.save();
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Saves when one finger of several lifts.
					if (event.getPointerCount() > 1) {
						if (glRenderer != null) {
							if (touchEnabled) {
								glRenderer.save();
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() > 1) {
						touchMode = 1;
						if (glRenderer != null && touchEnabled) {
							float newScale = getTouchDistance(event) / zoomScale;
							glRenderer.setZoomScale(newScale);
						}
					} else if (event.getPointerCount() == 1) {
						// A single-finger move pans instead of zooming.
						handleSingleTouchMove(event);
					}
					break;
			}
		} else {
			// VR mode gives the whole event to the VR touch handler and skips the gesture
			// detector; its click callback is set again on each event.
			VRTouchHandler touchHandler = vrRenderer.getRenderController().getTouchHandler();
			if (touchHandler == null) {
				return false;
			}
			touchHandler.setClickCallback(new VRTouchHandler.ClickCallback() {
				@Override
				public void onClick(MotionEvent event) {
					renderView.performClick();
				}
			});
			return touchHandler.onTouch(event, 0);
		}

		// In normal mode every event also reaches the gesture detector, which handles taps and
		// flings.
		return gestureDetector.onTouchEvent(event);
	}

	private void handleSingleTouchMove(MotionEvent event) {
		if (glRenderer == null) {
			return;
		}
		if (touchEnabled) {
			// Example: down at (100, 100) and a move to (130, 90) sets an offset of (30, -10).
			float moveX = event.getX() - touchDownX;
			float moveY = event.getY() - touchDownY;
			glRenderer.setViewportOffset(moveX, moveY);
		}
	}

	private float getTouchDistance(final MotionEvent event) {
		// Falls back to 1 if the second pointer index is invalid, so the caller never reads an
		// unset distance.
		float distance = 1;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return distance;
	}

	/**
	 * Handles taps and flings after onTouch has done zoom and pan.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			// A single tap is passed on as a click on the container view.
			renderView.performClick();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		// A fling steers PTZ only in landscape, with no pinch since the last down and the picture
		// at base width (not zoomed); the larger axis picks the direction, so moveX -120, moveY 40
		// gives LEFT.
		@Override
		public boolean onFling(MotionEvent beginEvent, MotionEvent endEvent, float xSpeed, float ySpeed) {
			// 横屏且未缩放时，滑动控制云台
			if (touchMode == 0 && orientation == Configuration.ORIENTATION_LANDSCAPE && glRenderer != null
					&& glRenderer.renderWidth == glRenderer.baseWidth) {
				float moveX = endEvent.getX() - beginEvent.getX();
				float moveY = endEvent.getY() - beginEvent.getY();
				// The device handle is created lazily and reused for later flings.
				if (device == null) {
					device = ZJViewerSdk.getInstance().newDeviceInstance(deviceId);
				}
				if (Math.abs(moveX) > Math.abs(moveY)) {
					if (moveX > 0) {
						device.startCtrlPtz(PTZCtrlTypeEnum.RIGHT, 20, 7, null);
					} else {
						device.startCtrlPtz(PTZCtrlTypeEnum.LEFT, 20, 7, null);
					}
				} else {
					if (moveY > 0) {
						device.startCtrlPtz(PTZCtrlTypeEnum.DOWN, 20, 7, null);
					} else {
						device.startCtrlPtz(PTZCtrlTypeEnum.UP, 20, 7, null);
					}
				}
			}
			// Flings are reported as handled whether or not a PTZ command was sent.
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down keeps GestureDetector tracking the gesture so later taps and
			// flings are reported.
			return true;
		}
	};

	/**
	 * 流状态发生改变。如未开始->开始、开始->暂停、暂停->开始等
	 *
	 * @param state 当前状态
	 */
	public void onStreamStateChanged(VODTypeEnum state) {
		// CREATE tells the channel callback and prepares rendering; every other state is passed to
		// playCallback as SUCCESS.
		if (state == VODTypeEnum.CREATE) {
			if (streamChannelCreatedCallback != null) {
				streamChannelCreatedCallback.onStreamChannelCreated();
			}
			onStreamReady();
		} else {
			if (playCallback != null) {
				playCallback.onPlayState(state, ErrorEnum.SUCCESS.intValue());
			}
		}
	}

	/**
	 * Unlike onStreamStateChanged, this first adopts the given stream id, and reports non-CREATE
	 * states with the close error code.
	 */
	public void onStreamCreated(final int streamId, final VODTypeEnum state) {
		this.streamId = streamId;
		if (state == VODTypeEnum.CREATE) {
			if (streamChannelCreatedCallback != null) {
				streamChannelCreatedCallback.onStreamChannelCreated();
			}
			onStreamReady();
		} else {
			if (playCallback != null) {
				playCallback.onPlayState(state, ErrorEnum.ERR_CLOSE.intValue());
			}
		}
	}

	public void setStreamStateListener(IMediaStreamStateListener listener) {
		streamStateListener = listener;
	}

	/**
	 * 将码流描述应用给播放器
	 *
	 * @param streamDesc 码流描述
	 */
	private void applyStreamDesc(final StreamDescBean streamDesc) {
		// Without video parameters nothing is applied, and the renderer keeps its previous
		// settings.
		VideoParamBean videoParamBean = streamDesc.getVideoParam();
		boolean dualScreen = isDualScreen;
		if (videoParamBean == null) {
			ZJLog.e(TAG, "setStreamDesc videoParam null");
			return;
		}
		// JPEG takes the whole description; a dual-screen GL player skips this because it draws
		// from the shared renderer's stream.
		if (videoEncType == VideoEncTypeEnum.JPEG) {
			imagePlayView.setMediaDescribe(streamId, streamDesc);
		} else {
			if (vrMode == VRMode.None) {
				if (glRenderer != null && !dualScreen) {
					glRenderer.setVideoParamInfo(videoParamBean.getVideoWidth(), videoParamBean.getVideoHeight(),
							videoParamBean.getEncodeType() == VideoEncTypeEnum.H265, videoParamBean.getFrameRate(),
							videoParamBean.getFrameInterval(), renderFlag);
				}
			} else {
				// VR rendering also needs the circle angle, which falls back to 0 when the
				// description has no circle data.
				VideoCircleBean videoCircle = streamDesc.getVideoCircle();
				vrRenderer.setVideoParams(videoParamBean.getVideoWidth(), videoParamBean.getVideoHeight(),
						videoCircle == null ? 0.0F : (float) videoCircle.getAngle(), streamDesc);
			}
		}
	}
}
