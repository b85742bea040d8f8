/*
 * Provides a blocking read of a LiveData: it registers a temporary observer, waits on a one-count
 * latch for an emitted value, and then unregisters the observer.
 */
package com.zenrovio.mojitokcore.schema.extensions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LivedataExtensionsKt {
   // Waits up to two seconds for the LiveData to emit a value and returns it (null on timeout).
   public static final <T> T getValueBlocking(LiveData<T> liveData) throws InterruptedException {
      Intrinsics.checkNotNullParameter(liveData, "$this$getValueBlocking");
      // Ref.ObjectRef is a mutable holder, so the anonymous observer can write the value that the
      // method later returns.
      final Ref.ObjectRef result = new Ref.ObjectRef<>();
      result.element = null;
      final CountDownLatch latch = new CountDownLatch(1);
      Observer observer = new Observer() {
         @Override
         public final void onChanged(Object value) {
            // Later emissions before removal overwrite result, while extra countDown calls on the
            // spent latch do nothing.
            result.element = value;
            latch.countDown();
         }
      };
      liveData.observeForever(observer);
      latch.await(2L, TimeUnit.SECONDS);
      liveData.removeObserver(observer);
      return (T)result.element;
   }
}
