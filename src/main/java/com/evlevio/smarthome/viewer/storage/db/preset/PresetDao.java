package com.evlevio.smarthome.viewer.storage.db.preset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the preset pictures that still have work to do between phone, cloud and
 * device. One row per (deviceID, presetID). The flags, as PresetManagerImpl sets them:
 * isSyncCloud 1 = the picture is in the cloud under fileID, 2 = the picture is only on the phone
 * (AP mode or a failed upload) and waits for upload; isDeleteCloudImagFlag 2 = the cloud picture
 * waits for deletion (default 1); isSyncDeviceFileIDFlag 2 = the device does not yet hold fileID.
 * In the find methods an empty deviceId means every device.
 */
public class PresetDao {
    private static final String DB_NAME = "zj_preset.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "preset";

    private static final String COL_ID = "id";
    private static final String COL_DEVICE_ID = "deviceID";
    private static final String COL_PRESET_ID = "presetID";
    private static final String COL_FILE_ID = "fileID";
    private static final String COL_NAME = "name";
    private static final String COL_FOCAL_LENGTH = "focalLength";
    private static final String COL_SYNC_CLOUD = "isSyncCloud";
    private static final String COL_SYNC_DEVICE_FILE_ID = "isSyncDeviceFileIDFlag";
    private static final String COL_DELETE_CLOUD_IMAGE = "isDeleteCloudImagFlag";

    private static final int FLAG_PENDING = 2;
    private static final int FLAG_IN_CLOUD = 1;

    private static final String KEY = COL_DEVICE_ID + " = ? AND " + COL_PRESET_ID + " = ?";
    private static final String NOT_PENDING_DELETE = COL_DELETE_CLOUD_IMAGE + " != " + FLAG_PENDING;

    private final SQLiteOpenHelper helper;

    PresetDao(@NonNull Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COL_DEVICE_ID + " TEXT NOT NULL, "
                        + COL_PRESET_ID + " INTEGER NOT NULL, "
                        + COL_FILE_ID + " TEXT, "
                        + COL_NAME + " TEXT, "
                        + COL_FOCAL_LENGTH + " TEXT, "
                        + COL_SYNC_CLOUD + " INTEGER NOT NULL DEFAULT 0, "
                        + COL_SYNC_DEVICE_FILE_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COL_DELETE_CLOUD_IMAGE + " INTEGER NOT NULL DEFAULT 1, "
                        + "UNIQUE (" + COL_DEVICE_ID + ", " + COL_PRESET_ID + "))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists so far.
            }
        };
    }

    /**
     * Stores the model as the row of its (deviceID, presetID), replacing an earlier row of that
     * preset. Returns the new row id, or -1 if the database refused it.
     */
    public long insert(@NonNull PresetModel model) {
        ContentValues values = new ContentValues();
        values.put(COL_DEVICE_ID, model.getDeviceID());
        values.put(COL_PRESET_ID, model.getPresetID());
        values.put(COL_FILE_ID, model.getFileID());
        values.put(COL_NAME, model.getName());
        values.put(COL_FOCAL_LENGTH, model.getFocalLength());
        values.put(COL_SYNC_CLOUD, model.isSyncCloud());
        values.put(COL_SYNC_DEVICE_FILE_ID, model.isSyncDeviceFileIDFlag());
        values.put(COL_DELETE_CLOUD_IMAGE, model.isDeleteCloudImagFlag());
        return db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean exists(String deviceId, int presetId) {
        return DatabaseUtils.queryNumEntries(db(), TABLE, KEY, key(deviceId, presetId)) > 0;
    }

    public void delete(String deviceId, int presetId) {
        db().delete(TABLE, KEY, key(deviceId, presetId));
    }

    /**
     * Sets isDeleteCloudImagFlag; 2 queues the cloud picture for deletion.
     */
    public void updateDeleteFlag(String deviceId, int presetId, int deleteFlag) {
        ContentValues values = new ContentValues();
        values.put(COL_DELETE_CLOUD_IMAGE, deleteFlag);
        update(deviceId, presetId, values);
    }

    /**
     * Records that the picture was uploaded under fileId (isSyncCloud 1) and sets the device
     * sync flag isSyncDeviceFileIDFlag; 2 means the device still has to be sent fileId.
     */
    public void updateFileIdAndSync(String deviceId, int presetId, String fileId, int deviceSyncFlag) {
        ContentValues values = new ContentValues();
        values.put(COL_FILE_ID, fileId);
        values.put(COL_SYNC_CLOUD, FLAG_IN_CLOUD);
        values.put(COL_SYNC_DEVICE_FILE_ID, deviceSyncFlag);
        update(deviceId, presetId, values);
    }

    /**
     * Sets isSyncCloud.
     */
    public void updateSyncState(String deviceId, int presetId, int syncCloud) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNC_CLOUD, syncCloud);
        update(deviceId, presetId, values);
    }

    /**
     * Rows whose cloud picture waits for deletion (isDeleteCloudImagFlag 2), of every device.
     */
    @NonNull
    public List<PresetModel> findPendingCloudDelete() {
        return query(COL_DELETE_CLOUD_IMAGE + " = " + FLAG_PENDING, null);
    }

    /**
     * Rows of the device whose picture is only on the phone (isSyncCloud 2), leaving out those
     * queued for cloud deletion. Their fileID names the local picture file.
     */
    @NonNull
    public List<PresetModel> findByDevice(String deviceId) {
        return queryOfDevice(COL_SYNC_CLOUD + " = " + FLAG_PENDING + " AND " + NOT_PENDING_DELETE, deviceId);
    }

    /**
     * Rows of the device whose fileID the device does not hold yet (isSyncDeviceFileIDFlag 2),
     * leaving out those queued for cloud deletion.
     */
    @NonNull
    public List<PresetModel> findUnsynced(String deviceId) {
        return queryOfDevice(COL_SYNC_DEVICE_FILE_ID + " = " + FLAG_PENDING + " AND " + NOT_PENDING_DELETE, deviceId);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static String[] key(String deviceId, int presetId) {
        return new String[]{deviceId == null ? "" : deviceId, Integer.toString(presetId)};
    }

    private void update(String deviceId, int presetId, ContentValues values) {
        db().update(TABLE, values, KEY, key(deviceId, presetId));
    }

    private List<PresetModel> queryOfDevice(String condition, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return query(condition, null);
        }
        return query(condition + " AND " + COL_DEVICE_ID + " = ?", new String[]{deviceId});
    }

    private List<PresetModel> query(String where, String[] args) {
        List<PresetModel> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, null, where, args, null, null, COL_ID)) {
            int deviceId = c.getColumnIndexOrThrow(COL_DEVICE_ID);
            int presetId = c.getColumnIndexOrThrow(COL_PRESET_ID);
            int fileId = c.getColumnIndexOrThrow(COL_FILE_ID);
            int name = c.getColumnIndexOrThrow(COL_NAME);
            int focalLength = c.getColumnIndexOrThrow(COL_FOCAL_LENGTH);
            int syncCloud = c.getColumnIndexOrThrow(COL_SYNC_CLOUD);
            int syncDeviceFileId = c.getColumnIndexOrThrow(COL_SYNC_DEVICE_FILE_ID);
            int deleteCloudImage = c.getColumnIndexOrThrow(COL_DELETE_CLOUD_IMAGE);
            while (c.moveToNext()) {
                PresetModel model = new PresetModel();
                // PresetModel's String properties are non-null in Kotlin, so NULL columns read as "".
                model.setDeviceID(textOf(c, deviceId));
                model.setPresetID(c.getInt(presetId));
                model.setFileID(textOf(c, fileId));
                model.setName(textOf(c, name));
                model.setFocalLength(textOf(c, focalLength));
                model.setSyncCloud(c.getInt(syncCloud));
                model.setSyncDeviceFileIDFlag(c.getInt(syncDeviceFileId));
                model.setDeleteCloudImagFlag(c.getInt(deleteCloudImage));
                list.add(model);
            }
        }
        return list;
    }

    private static String textOf(Cursor c, int column) {
        String text = c.getString(column);
        return text == null ? "" : text;
    }
}
