/*
 * Hands large values between screens by an int index. Each value is kept in an in-memory sparse
 * array and is also written, on an IO coroutine, to a cache file named after its index. Readers
 * try memory first and fall back to that file. The last index issued is stored in preferences, so
 * numbering carries on after a restart. Each read registers an observer that drops the entry and
 * its file once the reading activity is destroyed while finishing. releaseData clears all of it.
 */
package com.brimemex.dls.marble.moudle.imagepicker

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.FileUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ThreadUtils
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BigDataTransformer private constructor() {
    companion object {
        private val datas = SparseArray<Any>()
        private val dirName = "bigDatas_dir"
        private val dirIndexKey = "index"
        private val cacheDir = File(ApplicationManager.getApplication().cacheDir, dirName)
        /**
         * This is the last index handed out, loaded from preferences in init.
         */
        private var index: Int = 0

        init {
            // If a plain file sits at the directory's path, it is deleted so mkdirs can create the
            // directory.
            if (!cacheDir.exists() || !cacheDir.isDirectory) {
                cacheDir.delete()
                cacheDir.mkdirs()
            }
            index = PreferenceUtils.getIntPreference(dirName, dirIndexKey, index)
        }

        private fun setIndex(index: Int) {
            this.index = index
        }

        // Advances the stored index, wrapping to 0 after Int.MAX_VALUE
        private fun nextIndex(): Int {
            index = if (index == Int.MAX_VALUE) 0 else index + 1
            return index
        }

        fun saveIndex(index: Int) {
            PreferenceUtils.saveIntPreference(dirName, dirIndexKey, index)
        }

        @JvmStatic
        fun addData(data: Serializable): Int {
            // Adds are meant for the main thread, where index and datas are changed without locks.
            ThreadUtils.AssertMainThread("addData")

            val index = nextIndex()
            datas.put(index, data)
            saveIndex(index)

            val file = File(cacheDir, index.toString())
            // This removes a file left by an earlier use of the same index before the new one is
            // written.
            if (file.exists()) {
                file.delete()
            }
            GlobalScope.launch(Dispatchers.IO) {
                // This remakes the directory if it has gone since init.
                cacheDir.mkdirs()
                file.createNewFile()
                FileUtils.saveObjectToFile(data, file)
            }
            return index
        }

        @JvmStatic
        fun addData(data: Parcelable): Int {
            ThreadUtils.AssertMainThread("addData")

            val index = nextIndex()
            datas.put(index, data)
            saveIndex(index)

            val file = File(cacheDir, index.toString())
            if (file.exists()) {
                file.delete()
            }
            GlobalScope.launch(Dispatchers.IO) {
                cacheDir.mkdirs()
                val parcel = Parcel.obtain()
                // The value is written with writeParcelable, so getParcelableData must read it
                // back with readParcelable.
                parcel.writeParcelable(data, 0)
                file.createNewFile()
                FileUtils.savaParcelToFile(parcel, file)
            }
            return index
        }

        /**
         * 使用 [fragmentActivity] 来观察生命周期
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Serializable> getSerializableData(
            fragmentActivity: FragmentActivity,
            index: Int
        ): T? {
            val file = File(cacheDir, index.toString())
            // The entry is removed only when the activity is destroyed while finishing, so a
            // recreation, such as a rotation, can read it again. Each call adds another observer.
            fragmentActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (fragmentActivity.isFinishing) {
                        file.delete()
                        datas.remove(index)
                    }
                }
            })

            // A value read from the file is put back into datas, so later reads skip the disk.
            val data = datas.get(index)
            if (data != null) {
                return data as T?
            } else {
                val data =
                    FileUtils.readFileObjectFromFile(file) as Serializable?
                datas.put(index, data)
                return data as T?
            }
        }

        @JvmStatic
        fun <T : Parcelable> getParcelableData(
            fragmentActivity: FragmentActivity,
            index: Int
        ): T? {
            val file = File(cacheDir, index.toString())
            fragmentActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (fragmentActivity.isFinishing) {
                        file.delete()
                        datas.remove(index)
                    }
                }
            })

            val data = datas.get(index)
            if (data != null) {
                return data as T?
            } else {
                val data =
                    FileUtils.readParcelFromFile<Parcelable>(file)
                        .readParcelable<Parcelable>(BigDataTransformer::class.java.classLoader) as T
                datas.put(index, data)
                return data
            }
        }

        @JvmStatic
        fun releaseData() {
            datas.clear()
            // The files are deleted, but the directory itself stays.
            val files = cacheDir.listFiles()
            files?.forEach {
                it.delete()
            }
            // Both the in-memory and the stored index go back to 0, so the next addData returns 1.
            setIndex(0)
            saveIndex(0)
        }
    }
}
