/*
 * Computes whether emoji packs are ready to use, from the auth state and the latest
 * downloaded-pack result. initDownloadedPacks and syncDownloadedPacks each run a PacksLoader call
 * on the IO dispatcher. Each posts a loading result into downloadedPacks first, then the loaded
 * result or an error. packsReady is a MediatorLiveData fed by both sources, and every change
 * recomputes one flag from the view model's current values. It never becomes true until one of the
 * loaders has posted into downloadedPacks.
 */
package app.emoji.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.result.Result
import app.emoji.kit.result.loader.PacksLoader
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTAuth.AuthState
import com.zenrovio.mojitokcore.MJTAuth
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BaseViewModel(application: Application) : AndroidViewModel(application) {
  val connectionState = MJTAuth.authState
  var downloadedPacks = MutableLiveData<Result<List<MJTDownloadedPack>>>()
  val packsReady = MediatorLiveData<Boolean>()

  init {
    packsReady.addSource(connectionState, LoadStatusObserver(packsReady, this))
    packsReady.addSource(downloadedPacks, PacksResultObserver(packsReady, this))
  }

  val connectivity = MJTConnectivityManager.getDistinctStatus()

  // Ready once the auth state is SUCCESS and the downloaded packs exist and are no longer loading
  class LoadStatusObserver(private val mediator: MediatorLiveData<Boolean>, private val vm: BaseViewModel) : Observer<AuthState> {
    override fun onChanged(value: AuthState?) {
      val ready = vm.connectionState.value != null
          && vm.connectionState.value == AuthState.SUCCESS
          && (if (vm.downloadedPacks.value != null) vm.downloadedPacks.value!!.status != Result.Status.LOADING else false)
      mediator.value = ready
    }
  }

  /**
   * Same check as LoadStatusObserver: the received value is ignored and both fields are read back
   * from the view model, so the flag reflects both whichever source fired. E.g. auth SUCCESS with
   * packs LOADING gives false; once the packs result turns SUCCESS or ERROR it gives true, since
   * only LOADING is excluded.
   */
  class PacksResultObserver(private val mediator: MediatorLiveData<Boolean>, private val vm: BaseViewModel) : Observer<Result<List<MJTDownloadedPack>>> {
    override fun onChanged(value: Result<List<MJTDownloadedPack>>?) {
      val ready = vm.connectionState.value != null
          && vm.connectionState.value == AuthState.SUCCESS
          && (if (vm.downloadedPacks.value != null) vm.downloadedPacks.value!!.status != Result.Status.LOADING else false)
      mediator.value = ready
    }
  }

  override fun onCleared() {
    MJTLogger.instance.verbose("MJTBaseViewModel: onCleared")
  }

  fun initDownloadedPacks() {
    MJTLogger.instance.verbose("MJTBaseViewModel: initDownloadedPacks")
    viewModelScope.launch(Dispatchers.IO) {
      // Posting LOADING first drops packsReady to false while the loader runs.
      downloadedPacks.postValue(Result.Companion.loading(null))
      try {
        val packs = PacksLoader.initPacks(getApplication())
        downloadedPacks.postValue(packs)
      } catch (exception: Exception) {
        MJTLogger.instance.error("MJTBaseViewModel: initDownloadedPacks error : ${exception.message}")
        // A null message becomes the string "null" through toString(); the error code is passed as
        // given.
        downloadedPacks.postValue(Result.Companion.error(exception.message.toString(), 9000))
      }
    }
  }

  fun syncDownloadedPacks() {
    MJTLogger.instance.verbose("MJTBaseViewModel: syncDownloadedPacks")
    viewModelScope.launch(Dispatchers.IO) {
      // Same flow as initDownloadedPacks but through syncPacks; overlapping calls run separate
      // coroutines and whichever posts last decides the result.
      downloadedPacks.postValue(Result.Companion.loading(null))
      try {
        val packs = PacksLoader.syncPacks(getApplication())
        downloadedPacks.postValue(packs)
      } catch (exception: Exception) {
        MJTLogger.instance.error("MJTBaseViewModel: syncDownloadedPacks error : ${exception.message}")
        downloadedPacks.postValue(Result.Companion.error(exception.message.toString(), 9000))
      }
    }
  }
}
