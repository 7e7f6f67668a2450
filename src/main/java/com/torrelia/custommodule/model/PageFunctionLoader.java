package com.torrelia.custommodule.model;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Loads the build's customisation from the assets once per process:
 * <ul>
 * <li>{@value #PAGE_FUNCTION_ASSET}: the feature switches ({@link PageFunctionModel}; a switch is
 * on only for the string "1");</li>
 * <li>{@value #URL_ASSET}: the server domains and web page addresses ({@link URLModel}).</li>
 * </ul>
 * Both are Gson-mapped straight onto the models, so the JSON keys are the models' field names
 * ("Me", "Settings", "WebAddress", ...). A missing or unreadable asset gives an empty model: every
 * switch reads false and every address is null.
 * <p>
 * getPageFunctionModel, load, getPageFunction and getInstance are the names the callers use for
 * the same cached PageFunctionModel.
 */
public final class PageFunctionLoader {

    public static final String PAGE_FUNCTION_ASSET = "page_function.json";
    public static final String URL_ASSET = "url_config.json";

    private static final String TAG = "PageFunctionLoader";

    private static volatile PageFunctionModel pageFunctionModel;
    private static volatile URLModel urlModel;

    private PageFunctionLoader() {
    }

    /** The feature switches of this build, read from {@value #PAGE_FUNCTION_ASSET} on first use. */
    public static PageFunctionModel getPageFunctionModel(Context context) {
        if (pageFunctionModel == null) {
            synchronized (PageFunctionLoader.class) {
                if (pageFunctionModel == null) {
                    PageFunctionModel model = readAsset(context, PAGE_FUNCTION_ASSET, PageFunctionModel.class);
                    pageFunctionModel = model != null ? model : new PageFunctionModel();
                }
            }
        }
        return pageFunctionModel;
    }

    /** Same as {@link #getPageFunctionModel(Context)}. */
    public static PageFunctionModel load(Context context) {
        return getPageFunctionModel(context);
    }

    /** Same as {@link #getPageFunctionModel(Context)}. */
    public static PageFunctionModel getPageFunction(Context context) {
        return getPageFunctionModel(context);
    }

    /** Same as {@link #getPageFunctionModel(Context)}. */
    public static PageFunctionModel getInstance(Context context) {
        return getPageFunctionModel(context);
    }

    /** The server domains and web addresses of this build, read from {@value #URL_ASSET}. */
    public static URLModel getUrlModel(Context context) {
        if (urlModel == null) {
            synchronized (PageFunctionLoader.class) {
                if (urlModel == null) {
                    URLModel model = readAsset(context, URL_ASSET, URLModel.class);
                    urlModel = model != null ? model : new URLModel();
                }
            }
        }
        return urlModel;
    }

    private static <T> T readAsset(Context context, String name, Class<T> type) {
        if (context == null) {
            ZJLog.e(TAG, "no context to read " + name);
            return null;
        }
        try (InputStream in = context.getApplicationContext() != null
                ? context.getApplicationContext().getAssets().open(name)
                : context.getAssets().open(name);
             Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"))) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            ZJLog.e(TAG, "cannot read " + name + ": " + e);
            return null;
        }
    }
}
