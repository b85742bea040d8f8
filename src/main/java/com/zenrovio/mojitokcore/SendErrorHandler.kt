/*
 * Logs failures of the analytics send coroutine, installed as its CoroutineExceptionHandler
 * context element, casting each exception to MJTException, which sendEvents produces by wrapping
 * the exceptions it catches.
 */
package com.zenrovio.mojitokcore

import com.zenrovio.mojitokcore.schema.error.MJTException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SendErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        MJTLogger.instance.errorWithException(
            "MJTAnalytics: Send Analytics Data Failed.",
            exception as MJTException
        )
    }
}
