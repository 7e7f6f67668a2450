package com.evlevio.smarthome.viewer.standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.evlevio.smarthome.viewer.bean.HumanRegion;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Account;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Device;
import com.evlevio.smarthome.viewer.standin.CameraCloud.Group;
import com.evlevio.smarthome.viewer.standin.MediaState.Event;
import com.evlevio.smarthome.viewer.standin.MediaState.Kind;
import com.evlevio.smarthome.viewer.standin.MediaState.Picture;
import com.evlevio.smarthome.viewer.standin.MediaState.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * Stand-in for NativeMedia's side of the native library (libbusiness): the devices' and the
 * cloud's alarm events and pictures, picture downloads (written as small PNG files to the SDK's
 * cache path), and stream channels, whose states reach the stream's task through NativeInternal.
 * No video or audio is carried: the frame getters answer "no frame", except that a JPEG camera's
 * live stream gets a plain picture. State lives in MediaState and CameraCloud.
 */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {

    private static final int OK = 0;
    private static final int FAILED = -1;

    private static MediaState media() {
        return MediaState.get();
    }

    @Implementation
    protected int init() {
        return OK;
    }

    @Implementation
    protected int destroy() {
        media().streams.clear();
        media().decoders.clear();
        return OK;
    }

    // ------------------------------------------------------------ streams

    @Implementation
    protected int openLiveStream(String deviceId, int liveMode, int camId, int streamIndex) {
        return open(Kind.LIVE, deviceId, deviceError(deviceId), s -> s.streamIndex = streamIndex);
    }

    @Implementation
    protected int openRecordStream(String deviceId, int camId, String startTime) {
        return open(Kind.RECORD, deviceId, deviceError(deviceId), s -> s.position = startTime);
    }

    @Implementation
    protected int openCloudStream(String deviceId, int camId, String startTime) {
        return open(Kind.CLOUD, deviceId, cloudError(deviceId), s -> s.position = startTime);
    }

    @Implementation
    protected int openLocalFileStream(String filePath) {
        boolean exists = filePath != null && new File(filePath).isFile();
        return open(Kind.LOCAL_FILE, null, exists ? null : ErrorEnum.ERR, s -> s.position = "0");
    }

    @Implementation
    protected int startPushAudioStream(String deviceId) {
        ErrorEnum error = deviceError(deviceId);
        if (error == null) {
            for (Stream stream : media().streams.values()) {
                // The device takes one talker at a time.
                if (stream.kind == Kind.PUSH_AUDIO && stream.deviceId.equals(deviceId)) {
                    error = ErrorEnum.ERR_SPEAK_LIMIT;
                }
            }
        }
        return open(Kind.PUSH_AUDIO, deviceId, error, s -> { });
    }

    /**
     * Opens a stream channel: its id is the task the SDK registers for the stream's states, first
     * CREATE (onSuccess(streamId, CREATE, 0)), or CLOSE with the error (onError(streamId, CLOSE,
     * code)) when the channel cannot be made.
     */
    private static int open(Kind kind, String deviceId, ErrorEnum error, Consumer<Stream> setUp) {
        Object[] state = error == null
                ? new Object[]{null, VODTypeEnum.CREATE, ErrorEnum.SUCCESS.intValue()}
                : new Object[]{null, VODTypeEnum.CLOSE, error.intValue()};
        int streamId = CameraCloud.get().answer(error == null ? ErrorEnum.SUCCESS.intValue() : error.intValue(), state);
        // The state names the stream; it is sent after this returns, when the id is known.
        state[0] = streamId;
        if (error == null) {
            Stream stream = new Stream(streamId, kind, deviceId);
            setUp.accept(stream);
            media().streams.put(streamId, stream);
        }
        return streamId;
    }

    @Implementation
    protected int closeStream(int streamId) {
        Stream stream = media().streams.remove(streamId);
        if (stream == null) {
            return FAILED;
        }
        finishRecording(stream);
        MediaState.streamState(streamId, ErrorEnum.SUCCESS.intValue(), streamId, VODTypeEnum.CLOSE,
                ErrorEnum.SUCCESS.intValue());
        return OK;
    }

    @Implementation
    protected int stopPushAudioStream(int streamId) {
        Stream stream = media().streams.get(streamId);
        return stream == null || stream.kind != Kind.PUSH_AUDIO ? FAILED : closeStream(streamId);
    }

    @Implementation
    protected int pauseStream(int streamId) {
        return with(streamId, s -> s.paused = true);
    }

    @Implementation
    protected int resumeStream(int streamId) {
        return with(streamId, s -> s.paused = false);
    }

    @Implementation
    protected int seekStream(int streamId, String seekTime) {
        return with(streamId, s -> s.position = seekTime);
    }

    @Implementation
    protected int seekLocalFileStream(int streamId, int playTime) {
        Stream stream = media().streams.get(streamId);
        if (stream == null || stream.kind != Kind.LOCAL_FILE) {
            return FAILED;
        }
        stream.position = String.valueOf(playTime);
        return OK;
    }

    @Implementation
    protected int setStreamPlayScale(int streamId, int scaleCount, double scale) {
        return with(streamId, s -> {
            s.scaleCount = scaleCount;
            s.scale = scale;
        });
    }

    @Implementation
    protected int setStreamReginModelOpenFlag(int streamId, int openFlag) {
        return with(streamId, s -> s.regionModel = openFlag == 1);
    }

    private static int with(int streamId, Consumer<Stream> change) {
        Stream stream = media().streams.get(streamId);
        if (stream == null) {
            return FAILED;
        }
        change.accept(stream);
        return OK;
    }

    /** The parameters of the stream as the device's camera sends them (its main or sub stream). */
    @Implementation
    protected int getStreamDesc(int streamId, StreamDescBean desc) {
        Stream stream = media().streams.get(streamId);
        if (stream == null || desc == null) {
            return FAILED;
        }
        MediaState.Profile p = stream.deviceId == null ? new MediaState.Profile() : media().profile(stream.deviceId);
        boolean sub = stream.kind == Kind.LIVE && stream.streamIndex != 0;
        CameraCloud.fill(desc.getVideoParam(), "encodeType", p.videoEncType,
                "videoWidth", sub ? p.subWidth : p.width, "videoHeight", sub ? p.subHeight : p.height,
                "frameRate", p.frameRate, "frameInterval", p.frameInterval);
        CameraCloud.fill(desc.getAudioParam(), "encType", p.audioEncType, "sampleRate", p.sampleRate,
                "channel", p.channel, "depth", p.depth);
        return OK;
    }

    @Implementation
    protected LocalFileParam getLocalFileParam(String filePath) {
        // The files the SDK records are H.264 MP4s.
        return CameraCloud.fill(new LocalFileParam(), "encType", VideoEncTypeEnum.H264.intValue());
    }

    @Implementation
    protected int getLocalFileFirstFrame(String filePath, byte[] data, int type) {
        return FAILED;
    }

    /**
     * A live stream of a camera that sends JPEG pictures (its main stream's encodeType) delivers
     * a plain picture as each frame, with its time and length in type[0] and type[1]; every other
     * stream delivers none.
     */
    @Implementation
    protected int getVideoFrame(int streamId, byte[] videoData, int[] type) {
        Stream stream = media().streams.get(streamId);
        Device device = stream == null || stream.kind != Kind.LIVE ? null : CameraCloud.get().devices.get(stream.deviceId);
        List<VideoParamBean> params = device == null || !device.online ? null : DeviceRecords.get().of(device).streams;
        if (params == null || params.isEmpty() || params.get(0).getEncodeType() != VideoEncTypeEnum.JPEG
                || stream.paused || videoData == null || type == null || type.length < 2) {
            return noFrame(type);
        }
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF000000 | stream.deviceId.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        if (stream.recordFile != null) {
            // A recording keeps the pictures sent while it runs, one after another (Motion JPEG).
            try (FileOutputStream out = new FileOutputStream(stream.recordFile, true)) {
                jpeg.writeTo(out);
            } catch (IOException e) {
                return noFrame(type);
            }
        }
        int length = Math.min(jpeg.size(), videoData.length);
        System.arraycopy(jpeg.toByteArray(), 0, videoData, 0, length);
        type[0] = (int) (System.currentTimeMillis() / 1000);
        type[1] = length;
        return OK;
    }

    @Implementation
    protected int getAudioFrame(int streamId, byte[] audioData, int[] type) {
        return noFrame(type);
    }

    @Implementation
    protected int getStreamRegionInfByTimeStamp(int streamId, int timeStamp, HumanRegion region) {
        return FAILED;
    }

    /** No frame arrives; a reader off the main thread waits a frame's time first, as for a live feed. */
    private static int noFrame(int[] info) {
        if (info != null && info.length > 1) {
            info[1] = 0;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return FAILED;
    }

    // ------------------------------------------------------------ decoders (nothing to decode)

    @Implementation
    protected long initVideoDecoder(VideoEncTypeEnum encType) {
        return media().newDecoder("video " + encType);
    }

    @Implementation
    protected long initAudioDecoder(AudioEncTypeEnum encType, int sampleRate, int channel, int depth) {
        return media().newDecoder("audio " + encType);
    }

    @Implementation
    protected int destroyVideoDecoder(long videoDecoder) {
        return media().decoders.remove(videoDecoder) == null ? FAILED : OK;
    }

    @Implementation
    protected int destroyAudioDecoder(long audioDecoder) {
        return media().decoders.remove(audioDecoder) == null ? FAILED : OK;
    }

    @Implementation
    protected int getVideoDecodedFrame(int streamId, long videoDecoder, byte[] frame, byte[] mb, byte[] fb,
                                       int frameNo, int[] width, int[] height) {
        return noFrame(null);
    }

    @Implementation
    protected int getVideoDecodedFrameEx(int streamId, long videoDecoder, byte[] frame, byte[] mb, byte[] fb,
                                         int frameNo, int[] width, double playSpeed, int[] faceActions) {
        return noFrame(null);
    }

    @Implementation
    protected int getAudioDecodedFrameEx(int streamId, long audioDecoder, short[] audioData) {
        return noFrame(null);
    }

    // ------------------------------------------------------------ talk

    @Implementation
    protected int setPushAudioParam(int sampleRate, int channel, int depth, AudioEncTypeEnum encType) {
        CameraCloud.fill(media().pushAudioParam, "encType", encType == null ? 0 : encType.intValue(),
                "sampleRate", sampleRate, "channel", channel, "depth", depth);
        return OK;
    }

    @Implementation
    protected int writePushAudioFrame(short[] pcmData, int dataLen) {
        for (Stream stream : media().streams.values()) {
            if (stream.kind == Kind.PUSH_AUDIO) {
                stream.pushedSamples += dataLen;
                return OK;
            }
        }
        return FAILED;
    }

    /** G.711 A-law: 16-bit little-endian PCM in, one byte per sample out; returns the byte count. */
    @Implementation
    protected int encodeG711a(byte[] pcmData, byte[] encodedData) {
        int n = Math.min(pcmData.length / 2, encodedData.length);
        for (int i = 0; i < n; i++) {
            encodedData[i] = linearToAlaw((short) ((pcmData[2 * i] & 0xFF) | pcmData[2 * i + 1] << 8));
        }
        return n;
    }

    /** G.711 µ-law, as encodeG711a. */
    @Implementation
    protected int encodeG711u(byte[] pcmData, byte[] encodedData) {
        int n = Math.min(pcmData.length / 2, encodedData.length);
        for (int i = 0; i < n; i++) {
            encodedData[i] = linearToUlaw((short) ((pcmData[2 * i] & 0xFF) | pcmData[2 * i + 1] << 8));
        }
        return n;
    }

    private static byte linearToAlaw(short sample) {
        int pcm = sample >> 3; // 13-bit magnitude
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        for (int end = 0x1F; seg < 8 && pcm > end; seg++) {
            end = end << 1 | 1;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? pcm >> 1 & 0x0F : pcm >> seg & 0x0F;
        return (byte) (aval ^ mask);
    }

    private static byte linearToUlaw(short sample) {
        final int bias = 0x84;
        final int clip = 32635;
        int pcm = sample;
        int sign = pcm >> 8 & 0x80;
        if (sign != 0) {
            pcm = -pcm;
        }
        if (pcm > clip) {
            pcm = clip;
        }
        pcm += bias;
        int exponent = 7;
        for (int expMask = 0x4000; (pcm & expMask) == 0 && exponent > 0; expMask >>= 1) {
            exponent--;
        }
        int mantissa = pcm >> exponent + 3 & 0x0F;
        return (byte) ~(sign | exponent << 4 | mantissa);
    }

    // ------------------------------------------------------------ MP4 recording

    @Implementation
    protected int startRecordMP4(int streamId, String fileName) {
        Stream stream = media().streams.get(streamId);
        if (stream == null || fileName == null || fileName.isEmpty()) {
            CameraCloud.get().event(IRecordMP4Listener.class, "onRecordResult", ErrorEnum.ERR.intValue(), "");
            return FAILED;
        }
        stream.recordFile = fileName;
        return OK;
    }

    @Implementation
    protected int stopRecordMP4(int streamId) {
        Stream stream = media().streams.get(streamId);
        return stream == null || !finishRecording(stream) ? FAILED : OK;
    }

    /**
     * Ends the stream's MP4 recording and tells the record listeners. A stream that sent no
     * frames leaves no file.
     */
    private static boolean finishRecording(Stream stream) {
        if (stream.recordFile == null) {
            return false;
        }
        CameraCloud.get().event(IRecordMP4Listener.class, "onRecordResult", ErrorEnum.SUCCESS.intValue(),
                stream.recordFile);
        stream.recordFile = null;
        return true;
    }

    @Implementation
    protected int formatMp4MJpegToH264(String from, String to) {
        // Converting needs the decoder and encoder this stand-in does not have.
        return FAILED;
    }

    // ------------------------------------------------------------ pictures

    @Implementation
    protected int getLocalImageList(String deviceId, int camId, int snapType, String date, int count) {
        ErrorEnum error = deviceError(deviceId);
        if (error != null) {
            return MediaState.fail(error);
        }
        // Pictures after date, oldest first; a day's start (or a bare day) takes the whole day.
        String from = date == null ? "" : date.length() <= 10 ? date + " 00:00:00" : date;
        boolean inclusive = from.endsWith(" 00:00:00");
        List<Picture> pictures = new ArrayList<>();
        synchronized (media()) {
            for (Picture picture : media().picturesOf(media().cardPictures, deviceId)) {
                int order = picture.time.compareTo(from);
                if (picture.snapType == snapType && (order > 0 || inclusive && order == 0)) {
                    pictures.add(picture);
                }
            }
        }
        pictures.sort((a, b) -> a.time.compareTo(b.time));
        List<ImageBean> page = new ArrayList<>();
        for (Picture picture : pictures) {
            if (count > 0 && page.size() >= count) break;
            page.add(imageBean(picture));
        }
        return MediaState.ok(page);
    }

    @Implementation
    protected int getLocalImageCalendar(String deviceId, int camId, String date) {
        ErrorEnum error = deviceError(deviceId);
        return error != null ? MediaState.fail(error)
                : MediaState.ok(media().pictureDays(media().cardPictures, deviceId, date));
    }

    @Implementation
    protected int getCloudImageList(String deviceId, String date) {
        ErrorEnum error = cloudError(deviceId);
        if (error != null) {
            return MediaState.fail(error);
        }
        List<Picture> pictures = new ArrayList<>();
        synchronized (media()) {
            for (Picture picture : media().picturesOf(media().cloudPictures, deviceId)) {
                if (MediaState.day(picture.time).equals(MediaState.day(date))) pictures.add(picture);
            }
        }
        pictures.sort((a, b) -> a.time.compareTo(b.time));
        List<ImageBean> list = new ArrayList<>();
        for (Picture picture : pictures) list.add(imageBean(picture));
        return MediaState.ok(list);
    }

    @Implementation
    protected int getCloudImageCalendar(String deviceId, String date) {
        ErrorEnum error = cloudError(deviceId);
        return error != null ? MediaState.fail(error)
                : MediaState.ok(media().pictureDays(media().cloudPictures, deviceId, date));
    }

    private static ImageBean imageBean(Picture picture) {
        return CameraCloud.fill(new ImageBean(), "imageName", picture.name, "imageTime", picture.time);
    }

    /** A snapshot of the live picture, as PNG bytes. */
    @Implementation
    protected int getLiveStreamImage(String deviceId, int camId, int pictureType) {
        ErrorEnum error = deviceError(deviceId);
        return error != null ? MediaState.fail(error)
                : MediaState.ok((Object) MediaState.png(16, 9, deviceId.hashCode() & 0xFFFFFF));
    }

    /** A cloud picture by name, or by its time when the name is not known; answered as bitmaps. */
    @Implementation
    protected int downloadCloudImage(String deviceId, String imageName, String imageTime) {
        ErrorEnum error = cloudError(deviceId);
        if (error != null) {
            return MediaState.fail(error);
        }
        Picture found = null;
        synchronized (media()) {
            for (Picture picture : media().picturesOf(media().cloudPictures, deviceId)) {
                if (imageName != null && !imageName.isEmpty() ? picture.name.equals(imageName)
                        : picture.time.equals(imageTime)) {
                    found = picture;
                }
            }
        }
        if (found == null) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        try {
            File file = MediaState.writePicture(new File(MediaState.cacheDir("cloud/" + MediaState.safeName(deviceId)),
                    MediaState.safeName(found.name) + ".png"), found.name);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                return MediaState.fail(ErrorEnum.ERR);
            }
            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(bitmap);
            return MediaState.ok(bitmaps);
        } catch (IOException e) {
            return MediaState.fail(ErrorEnum.ERR);
        }
    }

    /** A cloud file of the device (face or preset picture), downloaded to the cache; answered as its path. */
    @Implementation
    protected int downloadImageByFileId(String deviceId, String fileId) {
        ErrorEnum error = cloudError(deviceId);
        if (error != null) {
            return MediaState.fail(error);
        }
        if (fileId == null || !deviceId.equals(media().cloudFiles.get(fileId))) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        return answerFile("file/" + MediaState.safeName(deviceId), fileId);
    }

    /** A snapshot on the device's card, by picture name or by the event's local id; answered as its path. */
    @Implementation
    protected int downloadLocalImage(String deviceId, int camId, String fileId) {
        ErrorEnum error = deviceError(deviceId);
        if (error != null) {
            return MediaState.fail(error);
        }
        boolean known = fileId != null && media().findPicture(media().cardPictures, deviceId, fileId) != null;
        synchronized (media()) {
            for (Event event : media().eventsOf(deviceId)) {
                known |= fileId != null && fileId.equals(event.localEid);
            }
        }
        if (!known) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        return answerFile("local/" + MediaState.safeName(deviceId), fileId);
    }

    private static int answerFile(String folder, String name) {
        try {
            File file = MediaState.writePicture(new File(MediaState.cacheDir(folder), MediaState.safeName(name) + ".png"), name);
            return MediaState.ok(file.getAbsolutePath());
        } catch (IOException e) {
            return MediaState.fail(ErrorEnum.ERR);
        }
    }

    @Implementation
    protected int cancelDownloadLocalImage(int taskId) {
        // The download is answered at once; the SDK has already dropped the task, so nothing follows.
        return OK;
    }

    @Implementation
    protected int cancelDownloadCloudImage(int taskId) {
        return OK;
    }

    // ------------------------------------------------------------ events

    @Implementation
    protected int getCloudEventCalender(String deviceId, String date) {
        ErrorEnum error = cloudError(deviceId);
        return error != null ? MediaState.fail(error) : MediaState.ok(media().eventDays(deviceId, date, true));
    }

    @Implementation
    protected int getLocalEventCalender(String deviceId, String date) {
        ErrorEnum error = deviceError(deviceId);
        return error != null ? MediaState.fail(error) : MediaState.ok(media().eventDays(deviceId, date, false));
    }

    @Implementation
    protected int getCloudEventList(String deviceId, String date) {
        ErrorEnum error = cloudError(deviceId);
        return error != null ? MediaState.fail(error) : MediaState.ok(eventBeans(deviceId, date, true));
    }

    @Implementation
    protected int getLocalEventList(String deviceId, String date) {
        ErrorEnum error = deviceError(deviceId);
        return error != null ? MediaState.fail(error) : MediaState.ok(eventBeans(deviceId, date, false));
    }

    private static List<EventBean> eventBeans(String deviceId, String date, boolean cloud) {
        List<EventBean> beans = new ArrayList<>();
        for (Event event : media().eventsOfDay(deviceId, date, cloud)) {
            beans.add(eventBean(event, cloud));
        }
        return beans;
    }

    /** The event as the SDK hands it to the app (cloud: with its cloud id). */
    static EventBean eventBean(Event event, boolean cloud) {
        List<EventBean.FaceInfo> faces = new ArrayList<>();
        for (String fileId : event.faceFileIds) {
            EventBean.FaceInfo face = new EventBean.FaceInfo();
            face.setFaceFileID(fileId);
            faces.add(face);
        }
        return CameraCloud.fill(new EventBean(), "eventType", event.eventType, "eventId", event.eventId,
                "createTime", event.createTime, "endTime", plusSeconds(event.createTime, event.duration),
                "duration", event.duration, "cloudEid", cloud ? event.cloudEid : null,
                "localEid", event.localEid, "deviceId", event.deviceId, "customMsg", event.customMsg,
                "faceInfoList", faces);
    }

    static String plusSeconds(String time, int seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date start = format.parse(time);
            return format.format(new Date(start.getTime() + seconds * 1000L));
        } catch (ParseException e) {
            return time;
        }
    }

    /** Stores each event's custom message (answered, deleted) with the cloud's copy of the event. */
    @Implementation
    protected int setCloudEventCustomMsg(String deviceId, String createDate, List<EventBean> events) {
        ErrorEnum error = cloudError(deviceId);
        if (error != null) {
            return MediaState.fail(error);
        }
        List<Event> stored = new ArrayList<>();
        synchronized (media()) {
            for (EventBean bean : events) {
                Event match = null;
                for (Event event : media().eventsOf(deviceId)) {
                    if (event.cloudEid != null && event.cloudEid.equals(bean.getCloudEid())) match = event;
                }
                if (match == null) {
                    return MediaState.fail(ErrorEnum.ERR);
                }
                stored.add(match);
            }
            for (int i = 0; i < events.size(); i++) {
                stored.get(i).customMsg = customMsg(events.get(i));
            }
        }
        return MediaState.ok();
    }

    private static String customMsg(EventBean bean) {
        try {
            Field field = EventBean.class.getDeclaredField("customMsg");
            field.setAccessible(true);
            return (String) field.get(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ device files

    /** The device writes its log into the folder given. */
    @Implementation
    protected int collectLogFile(String deviceId, String path) {
        ErrorEnum error = deviceError(deviceId);
        if (error != null || path == null) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        File dir = new File(path);
        dir.mkdirs();
        Device device = CameraCloud.get().devices.get(deviceId);
        try (FileWriter out = new FileWriter(new File(dir, MediaState.safeName(deviceId) + ".log"))) {
            out.write("device " + deviceId + " (" + device.name + ")\n");
            for (String key : new TreeSet<>(device.props.keySet())) {
                out.write(key + "=" + device.props.get(key) + "\n");
            }
        } catch (IOException e) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        return MediaState.ok();
    }

    /** A sound file pushed to the device joins the device's sounds, by file name. */
    @Implementation
    protected int pushSoundFile(String deviceId, String filePath) {
        ErrorEnum error = deviceError(deviceId);
        if (error != null || filePath == null || !new File(filePath).isFile()) {
            return MediaState.fail(ErrorEnum.ERR);
        }
        List<String> sounds = DeviceRecords.get().of(CameraCloud.get().devices.get(deviceId)).sounds;
        String name = new File(filePath).getName();
        if (!sounds.contains(name)) {
            sounds.add(name);
        }
        return MediaState.ok();
    }

    // ------------------------------------------------------------ who may ask

    /** A request the device answers itself (over P2P or the LAN): the device must exist and be online. */
    static ErrorEnum deviceError(String deviceId) {
        Device device = deviceId == null ? null : CameraCloud.get().devices.get(deviceId);
        return device == null || !device.online ? ErrorEnum.ERR : null;
    }

    /** A cloud request: a signed-in account that may see the device. */
    static ErrorEnum cloudError(String deviceId) {
        CameraCloud cloud = CameraCloud.get();
        Account me = cloud.session;
        if (me == null || cloud.accounts.get(me.userId) != me) {
            return ErrorEnum.UTOKEN_NOT_EXIST;
        }
        Group group = deviceId == null || !cloud.devices.containsKey(deviceId) ? null : cloud.groupOfDevice(deviceId);
        boolean member = group != null && (group.ownerId.equals(me.userId) || group.userIds.contains(me.userId));
        return member ? null : ErrorEnum.ERR;
    }
}
