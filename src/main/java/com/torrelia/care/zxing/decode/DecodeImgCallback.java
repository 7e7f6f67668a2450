package com.torrelia.care.zxing.decode;

import com.google.zxing.Result;

/**
 * Outcome of decoding a code from a picture ({@link ImageDecoder}).
 */
public interface DecodeImgCallback {
    void onDecodeSuccess(Result result);

    void onDecodeFail();
}
