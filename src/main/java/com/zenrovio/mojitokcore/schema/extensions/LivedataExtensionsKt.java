package com.zenrovio.mojitokcore.schema.extensions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.z_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import s.f0.d.l_2;
import s.f0.d.v_2;

public final class LivedataExtensionsKt {
   // Waits up to two seconds for the LiveData to emit a value and returns it (null on timeout).
   public static final <T> T getValueBlocking(LiveData<T> liveData) throws InterruptedException {
      l_2.f(liveData, "$this$getValueBlocking");
      final v_2 result = new v_2<>();
      result.a = null;
      final CountDownLatch latch = new CountDownLatch(1);
      z_2 observer = new z_2() {
         @Override
         public final void onChanged(Object value) {
            result.a = value;
            latch.countDown();
         }
      };
      liveData.j(observer);
      latch.await(2L, TimeUnit.SECONDS);
      return (T)result.a;
   }
}
