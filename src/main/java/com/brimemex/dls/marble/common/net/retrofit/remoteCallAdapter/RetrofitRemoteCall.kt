/*
 * Executes a Retrofit call for a NetBaseBean envelope on the calling thread and returns its data
 * field. A non-2xx response becomes HttpException, and IO errors caused by cancellation become
 * CancellationException.
 */
package com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import java.io.IOException
import java.net.SocketException
import java.util.concurrent.CancellationException
import retrofit2.Call
import retrofit2.HttpException

class RetrofitRemoteCall<T>(
    private val call: Call<NetBaseBean<T>>
) : RemoteCall<T>() {
    /**
     * Volatile so that a cancel issued from another thread sees the clone that sync started most
     * recently; while it is still null, cancelling does nothing.
     */
    @Volatile
    private var lastCall: Call<NetBaseBean<T>>? = null

    override fun cancelInternal() {
        lastCall?.cancel()
    }

    override fun sync(): T {
        try {
            // A Retrofit Call can run only once, so each sync executes a fresh clone and leaves
            // the template call reusable.
            val cloned = call.clone()
            lastCall = cloned
            val response = cloned.execute()
            if(!response.isSuccessful){
                throw HttpException(response)
            }

            return response.body()!!.data
        } catch (e: Throwable) {
            when {
                // Errors of a cancelled call are reported as CancellationException

                e is SocketException && e.message == "Socket closed" ->
                    throw CancellationException()

                e is IOException && e !is SocketException && e.message == "Canceled" ->
                    throw CancellationException()

                else -> throw e
            }
        }
    }
}
