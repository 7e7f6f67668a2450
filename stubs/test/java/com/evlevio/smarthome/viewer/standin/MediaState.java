package com.evlevio.smarthome.viewer.standin;

import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for what the native library's media side knows about the cameras (libbusiness): the
 * alarm events and snapshots each device keeps on its card and in the cloud, the cloud's files,
 * and the streams and decoders the SDK has open. ShadowNativeMedia reads and changes it; tests
 * and the start runner seed events and pictures through the methods below. Kept in CameraCloud,
 * so {@code CameraCloud.reset()} drops it.
 */
public final class MediaState {

    public static MediaState get() {
        return CameraCloud.get().domain(MediaState.class, MediaState::new);
    }

    /** One alarm event of a device; where it is kept decides which lists show it. */
    public static final class Event {
        public final String deviceId;
        public final int eventId;
        public int eventType;
        /** yyyy-MM-dd HH:mm:ss */
        public String createTime;
        public int duration = 30;
        /** Set while the cloud has the event; null once it is only on the card. */
        public String cloudEid;
        /** Set while the device's card has the event; null once it is only in the cloud. */
        public String localEid;
        /** The JSON the app stores with the event (answered and deleted flags). */
        public String customMsg;
        /** The event's snapshot: a cloud image and an EVENT snapshot on the card of this name. */
        public String imageName;
        public final List<String> faceFileIds = new ArrayList<>();

        Event(String deviceId, int eventId) {
            this.deviceId = deviceId;
            this.eventId = eventId;
        }

        public String day() {
            return createTime.substring(0, Math.min(10, createTime.length()));
        }
    }

    /** A picture kept by a device (on its card) or by the cloud. */
    public static final class Picture {
        public final String name;
        /** yyyy-MM-dd HH:mm:ss */
        public final String time;
        /** SnapTypeEnum int of a card snapshot; 0 for a cloud picture. */
        public final int snapType;

        Picture(String name, String time, int snapType) {
            this.name = name;
            this.time = time;
            this.snapType = snapType;
        }
    }

    /** Kinds of streams the SDK opens. */
    public enum Kind { LIVE, RECORD, CLOUD, LOCAL_FILE, PUSH_AUDIO }

    /** An open stream. */
    public static final class Stream {
        public final int id;
        public final Kind kind;
        public final String deviceId;
        public int streamIndex;
        /** Play position of a record, cloud or file stream. */
        public String position;
        public boolean paused;
        public int scaleCount;
        public double scale = 1;
        public boolean regionModel;
        /** MP4 file being recorded from this stream, or null. */
        public String recordFile;
        /** PCM samples the app pushed into a talk stream. */
        public long pushedSamples;

        Stream(int id, Kind kind, String deviceId) {
            this.id = id;
            this.kind = kind;
            this.deviceId = deviceId;
        }
    }

    /** What a device's camera sends: the parameters getStreamDesc reports, per stream index. */
    public static final class Profile {
        public int videoEncType;
        public int width = 1920;
        public int height = 1080;
        public int subWidth = 640;
        public int subHeight = 360;
        public int frameRate = 15;
        public int frameInterval = 30;
        public int audioEncType = 0x02; // G711U
        public int sampleRate = 8000;
        public int channel = 1;
        public int depth = 16;
    }

    public final Map<String, List<Event>> events = new ConcurrentHashMap<>();
    public final Map<String, List<Picture>> cloudPictures = new ConcurrentHashMap<>();
    public final Map<String, List<Picture>> cardPictures = new ConcurrentHashMap<>();
    /** Files the cloud keeps by file id (face and preset pictures): file id → device id. */
    public final Map<String, String> cloudFiles = new ConcurrentHashMap<>();
    public final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    public final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    /** The format of the PCM the app pushes while talking, as last set. */
    public final AudioParamBean pushAudioParam = new AudioParamBean();
    /** Decoder handles the SDK holds. */
    public final Map<Long, String> decoders = new ConcurrentHashMap<>();
    private long nextDecoder = 1;
    private int nextEventId = 1;

    // ------------------------------------------------------------ seeding

    /**
     * An alarm event at createTime (yyyy-MM-dd HH:mm:ss): uploaded to the cloud and kept on the
     * card, with one snapshot in both places. Change the returned event's fields to keep it in
     * one place only (cloudEid or localEid null).
     */
    public synchronized Event addEvent(String deviceId, String createTime, int eventType) {
        Event event = new Event(deviceId, nextEventId++);
        event.eventType = eventType;
        event.createTime = createTime;
        event.cloudEid = CameraCloud.get().newId("ce");
        event.localEid = CameraCloud.get().newId("le");
        event.imageName = CameraCloud.get().newId("img");
        eventsOf(deviceId).add(event);
        picturesOf(cloudPictures, deviceId).add(new Picture(event.imageName, createTime, 0));
        picturesOf(cardPictures, deviceId).add(new Picture(event.imageName, createTime, SnapTypeEnum.EVENT.intValue()));
        return event;
    }

    /**
     * An alarm event of the device now, told to the app as the native library tells a new cloud
     * event: the device's unread count with the event's picture, then the event itself.
     */
    public Event alarm(String deviceId, int eventType) {
        Event event = addEvent(deviceId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), eventType);
        CameraCloud.get().event(IEventNoticeListener.class, "onNewEventNotify", deviceId, 1, event.imageName);
        CameraCloud.get().event(IEventNoticeListener1.class, "onNewEventNotify", deviceId,
                ShadowNativeMedia.eventBean(event, true));
        return event;
    }

    /** A face seen in the event; its picture is a cloud file of the returned id. */
    public synchronized String addFace(Event event) {
        String fileId = addCloudFile(event.deviceId);
        event.faceFileIds.add(fileId);
        picturesOf(cardPictures, event.deviceId).add(new Picture(fileId, event.createTime, SnapTypeEnum.FACE.intValue()));
        return fileId;
    }

    /** A snapshot the device took and keeps on its card (timed AUTO shots feed the timeline). */
    public synchronized Picture addCardPicture(String deviceId, SnapTypeEnum type, String time) {
        Picture picture = new Picture(CameraCloud.get().newId("snap"), time, type.intValue());
        picturesOf(cardPictures, deviceId).add(picture);
        return picture;
    }

    /** A file the cloud keeps for the device (a face or preset picture); returns its file id. */
    public synchronized String addCloudFile(String deviceId) {
        String fileId = CameraCloud.get().newId("file-");
        cloudFiles.put(fileId, deviceId);
        return fileId;
    }

    public synchronized Profile profile(String deviceId) {
        return profiles.computeIfAbsent(deviceId, key -> new Profile());
    }

    // ------------------------------------------------------------ reading

    public synchronized List<Event> eventsOf(String deviceId) {
        return events.computeIfAbsent(deviceId, key -> new ArrayList<>());
    }

    synchronized List<Picture> picturesOf(Map<String, List<Picture>> where, String deviceId) {
        return where.computeIfAbsent(deviceId, key -> new ArrayList<>());
    }

    /** Days (yyyy-MM-dd, ascending) from fromDay on with an event kept in the cloud or on the card. */
    synchronized List<String> eventDays(String deviceId, String fromDay, boolean cloud) {
        TreeSet<String> days = new TreeSet<>();
        for (Event event : eventsOf(deviceId)) {
            if ((cloud ? event.cloudEid : event.localEid) != null && event.day().compareTo(day(fromDay)) >= 0) {
                days.add(event.day());
            }
        }
        return new ArrayList<>(days);
    }

    /** Events of one day kept in the cloud or on the card, newest first. */
    synchronized List<Event> eventsOfDay(String deviceId, String date, boolean cloud) {
        List<Event> list = new ArrayList<>();
        for (Event event : eventsOf(deviceId)) {
            if ((cloud ? event.cloudEid : event.localEid) != null && event.day().equals(day(date))) {
                list.add(event);
            }
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    synchronized List<String> pictureDays(Map<String, List<Picture>> where, String deviceId, String fromDay) {
        TreeSet<String> days = new TreeSet<>();
        for (Picture picture : picturesOf(where, deviceId)) {
            if (day(picture.time).compareTo(day(fromDay)) >= 0) {
                days.add(day(picture.time));
            }
        }
        return new ArrayList<>(days);
    }

    synchronized Picture findPicture(Map<String, List<Picture>> where, String deviceId, String name) {
        for (Picture picture : picturesOf(where, deviceId)) {
            if (picture.name.equals(name)) return picture;
        }
        return null;
    }

    synchronized long newDecoder(String kind) {
        long handle = nextDecoder++;
        decoders.put(handle, kind);
        return handle;
    }

    static String day(String time) {
        return time == null ? "" : time.substring(0, Math.min(10, time.length()));
    }

    // ------------------------------------------------------------ answers

    /**
     * A later state change of a stream, delivered like CameraCloud.answer delivers results, to
     * the task registered under the stream id (if it still is).
     */
    static void streamState(int streamId, int code, Object... result) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(() -> NativeInternal.getInstance().onTaskResult(streamId, code, result)));
    }

    static int ok(Object... result) {
        return CameraCloud.get().answer(ErrorEnum.SUCCESS.intValue(), result);
    }

    static int fail(ErrorEnum error) {
        return CameraCloud.get().answer(error.intValue());
    }

    // ------------------------------------------------------------ files

    /** Where the native library caches what it downloads: the SDK's cache path, else the app's. */
    static File cacheDir(String sub) {
        String path = ShadowNativeClient.settings().cachePath;
        File base = path == null || path.isEmpty()
                ? new File(RuntimeEnvironment.getApplication().getCacheDir(), "zj") : new File(path);
        File dir = new File(base, sub);
        dir.mkdirs();
        return dir;
    }

    static String safeName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Writes a small solid-colour PNG (its colour taken from the name) and returns the file. */
    static File writePicture(File file, String name) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture(name));
        }
        return file;
    }

    /** A picture's bytes as the cloud and the card keep it: a small solid-colour PNG, its colour taken from the name. */
    public static byte[] picture(String name) {
        return png(8, 8, name.hashCode() & 0xFFFFFF);
    }

    /** A w×h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
        chunk(png, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(n >>> 24);
        out.write(n >>> 16);
        out.write(n >>> 8);
        out.write(n);
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }
}
