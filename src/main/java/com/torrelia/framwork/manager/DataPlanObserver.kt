/*
 * Passes data plan responses from an RxJava stream to a RequestCallBack, so callers see a success
 * or failure instead of stream events. Subscription and completion events are ignored.
 */
package com.torrelia.framwork.manager

import com.torrelia.framwork.network.calback.RequestCallBack
import com.torrelia.framwork.network.bean.DataPlanInformationResp

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class DataPlanObserver(private val callback: RequestCallBack<DataPlanInformationResp>) : Observer<DataPlanInformationResp> {
    override fun onSubscribe(
        d: Disposable,
    ) {
    }

    override fun onNext(
        dataPlanInformationResp: DataPlanInformationResp,
    ) {
        // Any emitted response goes to onSuccess without checking its code, so callers must
        // compare it with NetWorkManager.successCode themselves.
        callback.onSuccess(dataPlanInformationResp)
    }

    override fun onError(
        e: Throwable,
    ) {
        // The throwable is dropped, and the callback only learns that the request failed.
        callback.onFailure()
    }

    override fun onComplete() {
    }
}
