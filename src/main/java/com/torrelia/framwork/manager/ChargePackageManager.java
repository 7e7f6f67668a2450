/*
 * Keeps a per-device list of cloud-service packages fetched through the viewer SDK and answers
 * questions about it: levels, storage days, labels and face-package state.
 * queryDeviceChargePackages and refreshDeviceChargePackages format each package's times, merge
 * adjacent entries with the same package id, and order the list as normal packages, then face
 * packages, then expired ones. Each list is stored in the in-memory map and in the "package_info"
 * preferences, and every reader takes the map entry when its key is present, otherwise the stored
 * copy. queryDeviceChargePackages also gathers poIds in static state and, once no device query is
 * pending, loads service names into cloudServiceNames and LitePal. Most getters take the first
 * in-effect entry in that stored order, and ids 8 and 9 are handled as face packages, kept apart
 * from the rest.
 */
package com.torrelia.framwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.ChargePackageBean;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.torrelia.carepro.tools.TimeUtils;
import com.torrelia.framwork.R;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.bean.cloud.CloudServiceNameBean;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.network.ApiUrl;
import com.torrelia.framwork.network.model.Data;
import com.torrelia.framwork.network.model.GetGoodsNameResp;
import com.torrelia.framwork.utiles.DateUtil;
import com.torrelia.framwork.utiles.EasySP;

import com.torrelia.framwork.eventBus.bean.EventMessage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;

/**
 * Used as a process-wide object through getInstance. The package map and the owner list are
 * instance fields, while poId tracking, the pending count and the name cache are static and shared
 * by all callers.
 */
public class ChargePackageManager {

    /**
     * Package ids as the SDK reports them. Ids 1-3 and 5-7 map to 3, 7 and 30 storage days and to
     * labels and tips below, id 4 maps to nothing in those switches, and ids 8 and 9 are the face
     * packages recognised by isFaceChargePackage.
     */
    public static final int PACKAGE_TYPE_1 = 1;
    public static final int PACKAGE_TYPE_2 = 2;
    public static final int PACKAGE_TYPE_3 = 3;
    public static final int PACKAGE_TYPE_4 = 4;
    public static final int PACKAGE_TYPE_5 = 5;
    public static final int PACKAGE_TYPE_6 = 6;
    public static final int PACKAGE_TYPE_7 = 7;
    public static final int PACKAGE_TYPE_8 = 8;
    public static final int PACKAGE_TYPE_9 = 9;

    /**
     * Returned by the current-package lookups when no package is in effect and paid cloud does not
     * apply.
     */
    public static final int NO_PACKAGE_ID = -99;

    /**
     * Log tag for most ZJLog calls here; the SDK callbacks log under the literal
     * "queryDeviceChargePackages" instead.
     */
    private final String tag = ChargePackageManager.class.getSimpleName();

    private static ChargePackageManager instance;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static ChargePackageManager getInstance() {
        if (instance == null) {
            instance = new ChargePackageManager();
        }
        return instance;
    }

    /**
     * Walks the list in order and folds each run of adjacent entries with the same package id into
     * the first entry of the run, adding up durations and taking the last expire time. It changes
     * the beans it is given. Example: [id 2 expire A 7 days, id 2 expire B 7 days, id 3 expire C]
     * gives [id 2 expire B 14 days, id 3 with active time B]. A one-element list comes back as is,
     * and an empty or null list gives an empty list.
     */
    @NotNull
    private List<ChargePackageBean> mergeContinuousPackages(List<ChargePackageBean> chargePackageBeanList) {
        List<ChargePackageBean> resultList = new ArrayList<>();
        if(chargePackageBeanList == null || chargePackageBeanList.size() == 0)
            return resultList;
        ChargePackageBean tempItem = chargePackageBeanList.get(0);
        for(int i = 1; i < chargePackageBeanList.size(); i++) {
            int curId = tempItem.getPackageId();
            String curExpireTime = tempItem.getExpireTime();
            String curExpireDate = curExpireTime;
            // Expire times that already contain midnight are kept; any other is passed through
            // DateUtil.formatTime and written back onto the current entry.
            if(!curExpireTime.contains("00:00:00")){
                curExpireDate = DateUtil.formatTime(tempItem.getExpireTime());
                tempItem.setExpireTime(curExpireDate);
            }

            ChargePackageBean nextItem = chargePackageBeanList.get(i);
            int nextId = nextItem.getPackageId();
            String nextExpireTime = nextItem.getExpireTime();
            // Every following entry gets the current entry's expire time, taken before any merge
            // in this step, as its active time. This makes consecutive packages read as
            // back-to-back periods.
            nextItem.setActiveTime(curExpireDate);
            nextItem.setExpireTime(nextExpireTime);

            // Only neighbours merge, so the same id separated by another id stays as two entries.
            if(curId == nextId) { //云服务类型相同则合并

                tempItem.setExpireTime(nextExpireTime);
                tempItem.setDuration(tempItem.getDuration() +nextItem.getDuration());
                continue;
            } else {
                // A change of id closes the current run. The next entry then becomes the one that
                // later entries may merge into.
                resultList.add(tempItem);
                tempItem = nextItem;
            }
        }
        resultList.add(tempItem); //循环中未加入的最后一项在这里加上
        return resultList;
    }

    /**
     * Reads the device's list from memory or from preferences and returns a new list. Removing
     * entries from the result therefore leaves the cached list unchanged, though the beans in it
     * are shared.
     */
    @NotNull
    private List<ChargePackageBean> loadDevicePackages(String deviceId, boolean includeExpired) {
        List<ChargePackageBean> deviceChargePackage;
        if (chargePackageBeans.containsKey(deviceId)) {
            deviceChargePackage = chargePackageBeans.get(deviceId);
        } else {
            deviceChargePackage = EasySP.getInstance(BaseApplication.getInstance().getContext(), "package_info")
                    .getList(deviceId, ChargePackageBean.class);
        }
        ZJLog.i(tag, "getDeviceChargePackage from map" + deviceChargePackage + "   deviceid = " + deviceId);
        List<ChargePackageBean> resultList = new ArrayList<>(deviceChargePackage);
        Iterator<ChargePackageBean> iterator = resultList.iterator();
        if (!includeExpired) {
            while (iterator.hasNext()) {
                ChargePackageBean next = iterator.next();
                // Expired face packages stay in the result even when expired entries are excluded;
                // only expired normal packages are dropped.
                if (next.getStatus().intValue() == ChargeStatusEnum.EXPIRED.intValue() && !isFaceChargePackage(next.getPackageId())) {
                    iterator.remove();
                }
            }
        }
        return resultList;
    }

    /**
     * Returns an empty string for id 4, for the face ids and for any id outside 1-7.
     */
    public String getExpireDateLabel(int packageId) {
        String label = "";
        switch (packageId) {
            case ChargePackageManager.PACKAGE_TYPE_1:
                label = BaseApplication.getInstance().getString(R.string.cloud_event_3_expiredate_label);
                break;
            case ChargePackageManager.PACKAGE_TYPE_2:
                label = BaseApplication.getInstance().getString(R.string.cloud_event_7_expiredate_label);
                break;
            case ChargePackageManager.PACKAGE_TYPE_3:
                label = BaseApplication.getInstance().getString(R.string.cloud_event_30_expiredate_label);
                break;
            case ChargePackageManager.PACKAGE_TYPE_4:
                break;
            case ChargePackageManager.PACKAGE_TYPE_5:
                label = BaseApplication.getInstance().getString(R.string.cloud_24h_3_expiredate_label);
                break;
            case ChargePackageManager.PACKAGE_TYPE_6:
                label = BaseApplication.getInstance().getString(R.string.cloud_24h_7_expiredate_label);
                break;
            case ChargePackageManager.PACKAGE_TYPE_7:
                label = BaseApplication.getInstance().getString(R.string.cloud_24h_30_expiredate_label);
                break;
        }
        return label;
    }

    public boolean hasPurchasedPackage(String deviceId) {
        // This list has expired normal packages removed but can still hold expired face packages.
        List<ChargePackageBean> packageBeans = getDevicePackages(deviceId);
        if(packageBeans == null || packageBeans.size() == 0) {
            return false;
        }
        for(ChargePackageBean bean : packageBeans) {
        }
        return false;
    }

    /**
     * The id (1..7) of the cloud package in effect on the device, or 0 when none is; the live screen
     * reports it as the package level (3/7 advanced, 2/6 standard, 1/5 basic).
     */
    public int getChargeLevel(Context context, String deviceId) {
        // The first in-effect normal package in stored order decides the result, so when several
        // are in effect the later ones are ignored.
        if (TextUtils.isEmpty(deviceId)) {
            return 0;
        }
        for (ChargePackageBean bean : getDevicePackages(deviceId)) {
            if (bean.getStatus() == ChargeStatusEnum.IN_EFFECT && !isFaceChargePackage(bean.getPackageId())) {
                return bean.getPackageId();
            }
        }
        return 0;
    }

    /**
     * True only when some face package (id 8 or 9) has the in-effect status; expired face entries
     * in the list never count.
     */
    public boolean isFaceChargeActive(Context context, String deviceId) {
        ZJLog.i(tag, "isFaceCharge deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        for (ChargePackageBean chargePackageBean : packageBeanList) {
            int packageId = chargePackageBean.getPackageId();
            if (chargePackageBean.getStatus() == ChargeStatusEnum.IN_EFFECT && isFaceChargePackage(packageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该设备是否有有效云服务
     */
    public boolean hasValidPackage(String deviceId) {
        // A package counts when its id is 1 to 7 and its status value is 1 to 3, so face packages
        // never count here.
        if(TextUtils.isEmpty(deviceId))
            return false;
        List<ChargePackageBean> packageBeans = getDevicePackages(deviceId);
        if(packageBeans == null || packageBeans.size() == 0) {
            return false;
        }
        for(ChargePackageBean bean : packageBeans) {
            if(bean.getPackageId() > 0 && bean.getPackageId() < 8 && bean.getStatus().intValue() > 0 && bean.getStatus().intValue() < 4 ) {
                return true;
            }
        }
        return false;
    }

    public boolean isPaidCloudActive(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // The stored value is a "yyyy-MM-dd HH:mm:ss" time string saved per device under the
        // "PaidCloud" preferences. A missing entry means no paid cloud.
        String chargeEndTime = EasySP.getInstance(context, "PaidCloud").getString(deviceId, "");
        if (TextUtils.isEmpty(chargeEndTime)) {
            return false;
        }

        // The end of the paid window is that time moved by 2 through TimeUtils.offsetDate in the
        // same pattern. An empty result is treated as inactive.
        String realEndTime = TimeUtils.offsetDate(chargeEndTime, "yyyy-MM-dd HH:mm:ss", 2);
        if(TextUtils.isEmpty(realEndTime)) {
            return false;
        }

        String tempCurrentTime = TimeUtils.getCurrentTime();
        // Times are compared as strings, which orders correctly only while the current time uses
        // the same fixed-width pattern. The active window is chargeEndTime up to, but not
        // including, realEndTime.
        if (tempCurrentTime.compareTo(chargeEndTime) < 0) { //还未到购买付费云的时间
            //不需要清空数据
            return false;
        }

        // Once the window has passed, the preference entry is removed as a side effect. Later
        // calls then return false at the empty-string check without parsing.
        if (tempCurrentTime.compareTo(realEndTime) >= 0) { //付费云服务失效了，清空跟这个设备相关的付费云服务的数据
            EasySP.getInstance(context, "PaidCloud").remove(deviceId);
            return false;
        }

        return true;
    }

    /**
     * Starts one SDK query per device with no callback. All of them share the static pending
     * count, which is what lets the last response trigger the name fetch.
     */
    public void queryDevicesChargePackages(List<Device> cameraList) {
        if(cameraList == null || cameraList.size() == 0)
            return;

        for (Device device : cameraList) {
            queryDeviceChargePackages(device.getDeviceId(), null);
        }
    }

    public void queryAllDevicePackages() {
        // Passing false to refreshDeviceList is DeviceManager's choice of refresh mode; each
        // returned device is then queried.
        List<Device> devices = DeviceManager.getInstance().refreshDeviceList(false);
        ChargePackageManager.getInstance().queryDevicesChargePackages(devices);
    }

    /**
     * Comma-joined poIds gathered from every query. It is only appended to, so it keeps growing
     * for the life of the process.
     */
    private static StringBuffer poIds = new StringBuffer();
    /**
     * Set when a query adds a poId not yet in poIds, and cleared just before a name fetch starts.
     */
    private static boolean poIdsChanged;
    /**
     * Number of queryDeviceChargePackages requests still waiting for an SDK answer. Each request
     * adds one and each of its three exit paths takes one off.
     */
    private static int pendingRequestCount;
    /**
     * poId to name bean, filled by fetchCloudServiceNames. Entries are overwritten per poId and
     * carry no language field, unlike the rows saved to LitePal.
     */
    public static HashMap<String, CloudServiceNameBean> cloudServiceNames = new HashMap<>();

    //获取云服务的名称
    public void fetchCloudServiceNames(String deviceId, String poIds, StartRequestCallback callback) {
        // Sends every gathered poId with the current language value to the goods-name endpoint.
        HashMap<String, String> params = new HashMap<>();
        String poids = poIds;
        params.put("poids", poids);
        params.put("lang", String.valueOf(ZJUtil.getCurLanguage()));
        Observable<GetGoodsNameResp> getGoodsNameRespObservable = RetrofitManager.getInstance()
                .createRetrofitForType("BaseUrl").create(ApiUrl.class).getGoodsName(params);

        // Errors from the name request still signal the callback. The cached names stay as they were.
        getGoodsNameRespObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<GetGoodsNameResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetGoodsNameResp getGoodsNameResp) {
                        // The callback fires before the names are stored, so code run from it may
                        // still read the earlier cloudServiceNames. Nothing moves this observer
                        // back to the main thread, so the callback and the database work run on
                        // the scheduler that performs the request.
                        if(callback != null) {
                            callback.onResponse();
                        }
                        if(getGoodsNameResp == null){
                            return;
                        }

                        List<Data> data = getGoodsNameResp.getData();

                        // Each returned name updates the memory map right away and replaces the
                        // saved row for the same language and poid.
                        for(Data item : data) {
                            CloudServiceNameBean nameBean = new CloudServiceNameBean();
                            nameBean.setCloudServiceName(item.getName());
                            nameBean.setPoid(item.getPoid());

                            cloudServiceNames.put(item.getPoid(), nameBean);

                            // Deleting before saving leaves at most one saved row per language and
                            // poid for names that go through this method.
                            if (LitePal.isExist(CloudServiceNameBean.class, "language = ? and poid = ?", String.valueOf(ZJUtil.getCurLanguage()), item.getPoid())) {
                                LitePal.deleteAll(CloudServiceNameBean.class, "language = ? and poid = ?", String.valueOf(ZJUtil.getCurLanguage()), item.getPoid());
                            }
                            // A fresh bean carrying the language is the one saved, while the bean
                            // already in the map is left without it.
                            nameBean = new CloudServiceNameBean();
                            nameBean.setLanguage(String.valueOf(ZJUtil.getCurLanguage()));
                            nameBean.setCloudServiceName(item.getName());
                            nameBean.setPoid(item.getPoid());
                            boolean save = nameBean.save();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors still notify the caller, so a caller waiting for one response
                        // never waits forever.
                        if(callback != null) {
                            callback.onResponse();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches one device's packages from the SDK, caches them the same way
     * refreshDeviceChargePackages does, and collects their poIds. It either starts the name fetch
     * or calls the callback's onResponse; on an SDK error it calls onError.
     */
    public void queryDeviceChargePackages(String deviceId, StartRequestCallback callback) {
        // Example: three devices queried together raise the count to 3. The first two successes
        // bring it to 2 and 1 and just call back, and only the third, at 0, can start the name
        // fetch. An error reply lowers the count but never starts a fetch.
        pendingRequestCount += 1;
        ZJViewerSdk.getInstance().getChargeInstance().getDeviceChargePackage(deviceId, new IChargePackageCallback() {
            @Override
            public void onError(int errorCode) {
                ZJLog.i("queryDeviceChargePackages", "errorCode = " + errorCode);
                pendingRequestCount -= 1;
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(List<ChargePackageBean> chargePackageBeanList, int maxSize) {
                // A null list only lowers the pending count and answers the callback; the cached
                // data for the device is left untouched.
                if(chargePackageBeanList == null) {
                    pendingRequestCount -= 1;
                    if (callback != null) {
                        callback.onResponse();
                    }
                    return;
                }
                ZJLog.i("queryDeviceChargePackages", "ChargePackageBeanList = " + chargePackageBeanList.size()
                        + " deviceID = " + deviceId + "  list = " + chargePackageBeanList);

                List<ChargePackageBean> historyChargePackages = new ArrayList<>();
                List<ChargePackageBean> commentChargePackges = new ArrayList<>();
                List<ChargePackageBean> historyFaceChargePackages = new ArrayList<>();

                for(Iterator<ChargePackageBean> iterator = chargePackageBeanList.iterator(); iterator.hasNext();) {
                    ChargePackageBean packageBean = iterator.next();
                    // All three times are rewritten on the SDK's beans before they are split and
                    // stored.
                    packageBean.setActiveTime(DateUtil.formatTime(packageBean.getActiveTime()));
                    packageBean.setExpireTime(DateUtil.formatTime(packageBean.getExpireTime()));
                    packageBean.setBuyTime(DateUtil.formatTime(packageBean.getBuyTime()));

                    if (packageBean.getStatus() != ChargeStatusEnum.EXPIRED) { //去除过期数据
                        if (isFaceChargePackage(packageBean.getPackageId())) {//人脸套餐的类型判定
                            historyFaceChargePackages.add(packageBean);
                        } else {
                            commentChargePackges.add(packageBean);
                        }
                    } else {
                        historyChargePackages.add(packageBean);
                        // Expired entries are also removed from the SDK list itself, so the poId
                        // loop below never sees them.
                        iterator.remove();
                    }
                }

                // Normal packages are merged first so they lead the stored list; the
                // first-in-effect getters depend on that order.
                commentChargePackges = mergeContinuousPackages(commentChargePackges);

                //合并
                commentChargePackges.addAll(mergeContinuousPackages(historyFaceChargePackages));
                // The stored order is merged normal packages, then merged face packages, then
                // expired packages unmerged.
                commentChargePackges.addAll(historyChargePackages);

                // An empty result drops any earlier in-memory entry, while storage below
                // is always overwritten. Reads prefer the memory map when it has the key.
                if(!commentChargePackges.isEmpty()) {
                    chargePackageBeans.put(deviceId, commentChargePackges);
                } else {
                    chargePackageBeans.remove(deviceId);
                }

                // Preferences always get the latest list, even when it is empty.
                EasySP.getInstance(BaseApplication.getInstance().getContext(), "package_info")
                        .putList(deviceId, commentChargePackges);

                // Example: with poIds "12,5", a package with poId 1 is compared against ["12","5"]
                // as whole strings. It is not found inside "12", so it is appended, making
                // "12,5,1".
                for(ChargePackageBean packageBean : chargePackageBeanList) {
                    if (TextUtils.isEmpty(poIds)) {
                        poIds.append(packageBean.getPoId());
                        poIdsChanged = true;
                    } else {
                        // The dedup check compares whole ids in the comma-joined string, and the
                        // string is static, so it grows across all devices and calls.
                        if (!Arrays.asList(poIds.toString().split(",")).contains(String.valueOf(packageBean.getPoId()))) {
                            poIds.append("," + packageBean.getPoId());
                            poIdsChanged = true;
                        }
                    }
                }
                // The count drops only after the cache and poIds are updated. The last response to
                // arrive therefore sees every poId gathered in the batch.
                pendingRequestCount -= 1;
                ZJLog.i("queryDeviceChargePackages", "deviceID = " + deviceId + " poids = " + poIds + "  list = " + chargePackageBeanList);

                // Names are fetched once per batch, only after every pending device query has
                // answered and a new poId was added. The caller's callback reaches
                // fetchCloudServiceNames only on that call; otherwise it is invoked here.
                if (!TextUtils.isEmpty(poIds) && pendingRequestCount == 0 && poIdsChanged) {
                    poIdsChanged = false;

                    // The caller's callback is passed on, so for this call it fires from the name
                    // request instead of here.
                    fetchCloudServiceNames(deviceId, poIds.toString(), callback);
                } else if (callback != null) {
                    callback.onResponse();
                }
            }
        });
    }

    /**
     * One day less than the package's storage days, with 0 when there is none; for example a 7-day
     * package gives 6.
     */
    public int getRemainingStorageDays(String deviceId) {
        int storageDays = ChargePackageManager.getInstance().getChargeStorageDay(deviceId);
        ZJLog.i(tag, "getChargeStorageDay:" + storageDays);
        if (storageDays > 0) {
            return storageDays - 1;
        } else {
            return 0;
        }
    }

    public boolean isStorageExpiringSoon(String deviceId, String expireDate) {
        try {
            // The expire date must be in "yyyy-MM-dd" form. A parse failure is printed and the
            // method returns false.
            Date temp = new SimpleDateFormat("yyyy-MM-dd").parse(expireDate);
            int storageDays = getRemainingStorageDays(deviceId);

            Date nowDate = new Date();
            long day = TimeUtils.daysBetween(temp, nowDate);
            // True when TimeUtils.daysBetween of the expire date and now is between 0 and the
            // remaining storage days, both ends included. For a 30-day package that is 0 to 29.
            if (day >= 0 && day <= storageDays) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Device id to its package list as last stored, either from a query or from
     * putDeviceChargePackages. When a key is present it is read in preference to the preferences
     * copy.
     */
    private Map<String, List<ChargePackageBean>> chargePackageBeans = new HashMap<>();

    /**
     * Replaced as a whole by refreshOwnerChargePackages on each non-null answer and left unchanged
     * on errors.
     */
    private List<ChargePackageBean> ownerChargePackages = new ArrayList<>();//业主所有已绑定设备的套餐合集


    /**
     * Uses the same memory-then-preferences lookup as loadDevicePackages, but drops every expired
     * entry and every face package. Only unexpired normal packages remain.
     */
    @NotNull
    public List<ChargePackageBean> getValidPackages(String deviceId) { //只返回还没到过期时间的云服务
        List<ChargePackageBean> deviceChargePackage;
        if (chargePackageBeans.containsKey(deviceId)) {
            deviceChargePackage = chargePackageBeans.get(deviceId);
        } else {
            deviceChargePackage = EasySP.getInstance(BaseApplication.getInstance().getContext(), "package_info")
                    .getList(deviceId, ChargePackageBean.class);
        }
        ZJLog.i(tag, "getDeviceChargePackage from map" + deviceChargePackage + "   deviceid = " + deviceId);
        List<ChargePackageBean> resultList = new ArrayList<>(deviceChargePackage);
        Iterator<ChargePackageBean> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            ChargePackageBean next = iterator.next(); //去除过期数据
            if ((next.getStatus().intValue() == ChargeStatusEnum.EXPIRED.intValue() || isFaceChargePackage(next.getPackageId()))) {
                iterator.remove();
            }
        }
        return resultList;
    }

    /**
     * The state (ChargeStatusEnum value) of the device's cloud package still in force, or 0 when it
     * has none: the message tab then says the day's events can't be seen without one.
     */
    public int getPackageStatus(String deviceId) {
        // The first remaining entry decides the result. In query-built lists that is the first
        // unexpired normal package, which may be unused or paused rather than in effect.
        List<ChargePackageBean> packages = getValidPackages(deviceId);
        return packages.isEmpty() ? 0 : packages.get(0).getStatus().intValue();
    }

    /**
     * Gives the list without expired normal packages.
     */
    public List<ChargePackageBean> getDevicePackages(String deviceId) {
        return loadDevicePackages(deviceId, false);
    }

    /**
     * Passing true keeps expired normal packages as well.
     */
    public List<ChargePackageBean> getDevicePackagesFiltered(String deviceId, boolean includeExpired) {
        return loadDevicePackages(deviceId, includeExpired);
    }

    /**
     * Ids come back in stored order. An id can repeat when runs of the same id were not adjacent,
     * or when face entries share an id.
     */
    public List<Integer> getPurchasedPackageIds(String deviceId) {
        ZJLog.i(tag, "getAllPurchasedPackage deviceId:" + deviceId);
        List<Integer> result = new ArrayList<>();
        if (TextUtils.isEmpty(deviceId)) {
            return result;
        }
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        if(packageBeanList == null || packageBeanList.size() == 0) {
            return result;
        }
        for(ChargePackageBean packageBean : packageBeanList) {
            result.add(packageBean.getPackageId());
        }
        return result;
    }

    /**
     * Face packages are not skipped here. Because normal packages come first in query-built lists,
     * an in-effect normal package wins whenever there is one.
     */
    public String getChargeStartTime(String deviceId) {
        ZJLog.i(tag, "getChargeStartTime deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        if(packageBeanList == null || packageBeanList.size() == 0) {
            return "";
        }
        for(ChargePackageBean packageBean : packageBeanList) {
            ChargeStatusEnum chargeStatusEnum = packageBean.getStatus();
            if (chargeStatusEnum == ChargeStatusEnum.IN_EFFECT){
                return packageBean.getActiveTime();
            }
        }
        return "";
    }

    /**
     * Looks at unused, in-effect and paused normal packages. The highest package id among them
     * picks the day count, not the longest storage.
     */
    public int getChargeStorageDay(String deviceId) {
        ZJLog.i(tag, "getChargeStorageDay deviceId:" + deviceId);
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        if(packageBeanList == null || packageBeanList.size() == 0) {
            return 0;
        }
        List<Integer> packageList = new ArrayList<>();
        for(ChargePackageBean packageBean : packageBeanList) {
            ChargeStatusEnum chargeStatusEnum = packageBean.getStatus();
            if (chargeStatusEnum == ChargeStatusEnum.UNUSED
                    || chargeStatusEnum == ChargeStatusEnum.IN_EFFECT
                    || chargeStatusEnum == ChargeStatusEnum.PAUSE) {
                if (!isFaceChargePackage(packageBean.getPackageId())) {
                    packageList.add(packageBean.getPackageId());
                }
            }
        }
        if(packageList.size() == 0)
            return 0;
        // Example: held ids [2, 5] sort to [2, 5], so id 5 is used and gives 3 days even though id
        // 2 would give 7.
        Collections.sort(packageList);
        int chargePackageId = packageList.get(packageList.size() - 1);
        // Id 4, or any id the switch does not list, gives 0.
        switch (chargePackageId) {
            case PACKAGE_TYPE_1:
                return 3;
            case PACKAGE_TYPE_2:
                return 7;
            case PACKAGE_TYPE_3:
                return 30;
            case PACKAGE_TYPE_4:
                break;
            case PACKAGE_TYPE_5:
                return 3;
            case PACKAGE_TYPE_6:
                return 7;
            case PACKAGE_TYPE_7:
                return 30;
            default:
                break;
        }
        return 0;
    }


    /**
     * Returns an empty string for id 4, for the face ids and for any other id not listed.
     */
    public String getRecordingTips(int packageId) {
        switch (packageId) {
            case ChargePackageManager.PACKAGE_TYPE_1:
                return BaseApplication.getInstance().getString(R.string.cloud_recording_tips6);
            case ChargePackageManager.PACKAGE_TYPE_2:
                return BaseApplication.getInstance().getString(R.string.cloud_recording_tips5);
            case ChargePackageManager.PACKAGE_TYPE_3:
                return BaseApplication.getInstance().getString(R.string.cloud_recording_tips4);
            case ChargePackageManager.PACKAGE_TYPE_4:
                break;
            case ChargePackageManager.PACKAGE_TYPE_5:
                return BaseApplication.getInstance().getString(R.string.cloud_recording_tips3);
            case ChargePackageManager.PACKAGE_TYPE_6:
                return BaseApplication.getInstance().getString(R.string.cloud_recording_tips2);
            case ChargePackageManager.PACKAGE_TYPE_7:
                return BaseApplication.getInstance().getString(R.string.cloud_recording_tips1);
        }
        return "";
    }

    /**
     * Returns -1 for an empty device id and NO_PACKAGE_ID when nothing normal is in effect.
     */
    public int getCurChargePackageId(Context context, String deviceId) {
        ZJLog.i(tag, "getCurChargePackageID deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        if(packageBeanList == null || packageBeanList.size() == 0) {
            // With no stored packages, an active paid-cloud window reports id 2. Checking it may
            // also delete a paid window that has ended.
            if (isPaidCloudActive(context, deviceId)) {
                return 2;
            } else {
                return NO_PACKAGE_ID;
            }
        }
        // Entries that are not in effect, and face packages, are only logged; the first in-effect
        // normal package is returned.
        for(ChargePackageBean packageBean : packageBeanList) {
            if (packageBean.getStatus() == ChargeStatusEnum.IN_EFFECT && !isFaceChargePackage(packageBean.getPackageId())) {
                return packageBean.getPackageId();
            } else {
                ZJLog.i(tag, "getCurChargePackageID deviceID : " + deviceId + " status:" + packageBean.getStatus());
            }
        }

        return NO_PACKAGE_ID;
    }

    /**
     * Works like getCurChargePackageId on a list the caller supplies. It has no empty-id check,
     * and it can return a face package id because it does not skip them.
     */
    public int getCurChargePackageIdFromList(Context context, String deviceId, List<ChargePackageBean> packageBeanList) {
        if(packageBeanList == null || packageBeanList.size() == 0) {
            if (isPaidCloudActive(context, deviceId)) {
                return 2;
            } else {
                return NO_PACKAGE_ID;
            }
        }
        for(ChargePackageBean packageBean : packageBeanList) {
            if (packageBean.getStatus() == ChargeStatusEnum.IN_EFFECT) {
                return packageBean.getPackageId();
            }
        }

        return NO_PACKAGE_ID;
    }

    /**
     * Returns a list holding at most one bean: the first in-effect normal package, or none.
     */
    public List<ChargePackageBean> getActivePackages(String deviceId) {
        List<ChargePackageBean> chargePackageBeans = new ArrayList<>();
        List<ChargePackageBean> deviceChargePackage;
        // The local list has the same name as the field, so the field is reached through this.
        if (this.chargePackageBeans.containsKey(deviceId)) {
            deviceChargePackage = this.chargePackageBeans.get(deviceId);
            ZJLog.i(tag, "getDeviceChargePackage from map" + deviceChargePackage);
        } else {
            deviceChargePackage = EasySP.getInstance(BaseApplication.getInstance().getContext(), "package_info")
                    .getList(deviceId, ChargePackageBean.class);
        }
        // Iterates the cached list directly, with no copy, but only reads from it.
        for (Iterator<ChargePackageBean> iterator = deviceChargePackage.iterator(); iterator.hasNext(); ) {
            ChargePackageBean bean = iterator.next();
            if (bean.getStatus() == ChargeStatusEnum.IN_EFFECT && !isFaceChargePackage(bean.getPackageId())) {
                chargePackageBeans.add(bean);
                break;
            }
        }
        return chargePackageBeans;
    }

    /**
     * Same single-entry lookup as getActivePackages, except that an in-effect face package can be
     * the one returned.
     */
    public List<ChargePackageBean> getInEffectPackages(String deviceId) {
        List<ChargePackageBean> chargePackageBeans = new ArrayList<>();
        List<ChargePackageBean> deviceChargePackage;
        if (this.chargePackageBeans.containsKey(deviceId)) {
            deviceChargePackage = this.chargePackageBeans.get(deviceId);
            ZJLog.i(tag, "getDeviceChargePackage from map" + deviceChargePackage);
        } else {
            deviceChargePackage = EasySP.getInstance(BaseApplication.getInstance().getContext(), "package_info")
                    .getList(deviceId, ChargePackageBean.class);
        }
        for (Iterator<ChargePackageBean> iterator = deviceChargePackage.iterator(); iterator.hasNext(); ) {
            ChargePackageBean bean = iterator.next();
            if (bean.getStatus() == ChargeStatusEnum.IN_EFFECT) {
                chargePackageBeans.add(bean);
                break;
            }
        }
        return chargePackageBeans;
    }

    /**
     * Returns the first in-effect face package, or null when the id is empty or there is none.
     */
    public ChargePackageBean getInEffectFaceChargePackage(String deviceId) {
        ZJLog.i(tag, "isFaceCharge deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        for (ChargePackageBean chargePackageBean : packageBeanList) {
            int packageId = chargePackageBean.getPackageId();
            if (chargePackageBean.getStatus() == ChargeStatusEnum.IN_EFFECT && isFaceChargePackage(packageId)) {
                return chargePackageBean;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty id but an empty list when nothing matches, so callers must handle
     * both.
     */
    public List<ChargePackageBean> getInEffectFaceChargePackages(String deviceId) {
        List<ChargePackageBean> chargePackageBeanList = new ArrayList<>();
        ZJLog.i(tag, "isFaceCharge deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        List<ChargePackageBean> packageBeanList = getDevicePackages(deviceId);
        for (ChargePackageBean chargePackageBean : packageBeanList) {
            int packageId = chargePackageBean.getPackageId();
            if (chargePackageBean.getStatus() == ChargeStatusEnum.IN_EFFECT && isFaceChargePackage(packageId)) {
                chargePackageBeanList.add(chargePackageBean);
            }
        }
        return chargePackageBeanList;
    }

    /**
     * The one place that decides which ids are face packages; every split between face and normal
     * packages in this class goes through it.
     */
    private boolean isFaceChargePackage(int packageId) {
        return packageId == PACKAGE_TYPE_8 || packageId == PACKAGE_TYPE_9;
    }

    /**
     * Does the same fetch, split, merge and store as queryDeviceChargePackages, but it leaves the
     * pending count and poIds alone and takes no callback. After storing, it posts an EventMessage
     * with code 1069.
     */
    public void refreshDeviceChargePackages(String deviceId) {
        ZJViewerSdk.getInstance().getChargeInstance().getDeviceChargePackage(deviceId, new IChargePackageCallback() {
            @Override
            public void onError(int errorCode) {
                // An error is only logged: no event is posted and the cache keeps its previous
                // list.
                ZJLog.i("queryDeviceChargePackages", "errorCode = " + errorCode);
            }

            @Override
            public void onSuccess(List<ChargePackageBean> chargePackageBeanList, int maxSize) {
                if(chargePackageBeanList == null) {
                    return;
                }
                ZJLog.i("queryDeviceChargePackages", "deviceId = " + deviceId + "    ChargePackageBeanList = " + chargePackageBeanList.size());
                List<ChargePackageBean> historyChargePackages = new ArrayList<>();
                List<ChargePackageBean> commentChargePackges = new ArrayList<>();
                List<ChargePackageBean> historyFaceChargePackages = new ArrayList<>();
                for(Iterator<ChargePackageBean> iterator = chargePackageBeanList.iterator(); iterator.hasNext();) {
                    ChargePackageBean packageBean = iterator.next();
                    packageBean.setActiveTime(DateUtil.formatTime(packageBean.getActiveTime()));
                    packageBean.setExpireTime(DateUtil.formatTime(packageBean.getExpireTime()));
                    packageBean.setBuyTime(DateUtil.formatTime(packageBean.getBuyTime()));

                    if (packageBean.getStatus() != ChargeStatusEnum.EXPIRED) {
                        if (isFaceChargePackage(packageBean.getPackageId())) {//人脸套餐的类型判定
                            historyFaceChargePackages.add(packageBean);
                        } else {
                            commentChargePackges.add(packageBean);
                        }
                    } else {
                        historyChargePackages.add(packageBean);
                        iterator.remove();
                    }
                }

                commentChargePackges = mergeContinuousPackages(commentChargePackges);

                //合并
                commentChargePackges.addAll(mergeContinuousPackages(historyFaceChargePackages));
                commentChargePackges.addAll(historyChargePackages);

                // An empty result removes the memory entry, while the empty list is still written
                // to preferences below.
                if(!commentChargePackges.isEmpty()) {
                    chargePackageBeans.put(deviceId, commentChargePackges);
                } else {
                    chargePackageBeans.remove(deviceId);
                }

                EasySP.getInstance(BaseApplication.getInstance().getContext(), "package_info").putList(deviceId, commentChargePackges);

                // The event is posted only after both stores are written, so subscribers that read
                // the packages get the new list.
                EventBus.getDefault().post(new EventMessage<>(1069));
            }
        });
    }

    /**
     * Fetches the owner's packages across devices and keeps the list exactly as the SDK returns
     * it, with no time formatting or merging.
     */
    public void refreshOwnerChargePackages() {
        ZJViewerSdk.getInstance().getChargeInstance().getOwnerChargePackages(new IChargePackageCallback() {
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onSuccess(List<ChargePackageBean> chargePackageBeanList, int maxSize) {
                if (chargePackageBeanList == null) {
                    return;
                }
                ownerChargePackages = chargePackageBeanList;
            }
        });
    }


    /**
     * Writes only to memory, not to preferences, and stores the list as given without merging or
     * sorting. The first-in-effect getters then follow the caller's order.
     */
    public void putDeviceChargePackages(String deviceId, List<ChargePackageBean> packageBeans) {
        chargePackageBeans.put(deviceId, packageBeans);
    }

    /**
     * Clears only the memory entry, so later reads fall back to the list last saved in
     * preferences.
     */
    public void removeDeviceChargePackages(String deviceId) {
        chargePackageBeans.remove(deviceId);
    }
}
