/*
 * Loads all videos through MediaModel on the IO dispatcher, then publishes the result on the main
 * thread through two LiveData fields.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickMediaViewModel : ViewModel() {


    val model = MediaModel()
    var allMediaLiveData: MutableLiveData<List<MediaBean>> = MutableLiveData()
    var state: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * An empty result only sets state to false and leaves the list LiveData unchanged; state is
     * set before the list, so state observers run before the new list is set.
     */
    fun getAllMediaVideo() {
        viewModelScope.launch(Dispatchers.IO) {
            val mediaList = model.getAllMediaVideo()
            // LiveData.value must be set on the main thread, hence the switch back to Main.
            launch(Dispatchers.Main) {
                if (mediaList.isEmpty()) {
                    state.value = false
                } else {
                    state.value = true
                    allMediaLiveData.value = mediaList
                }
            }
        }
    }
}
