// Replacement for RxHttp's generated class, which can't be had here: a GET on an IO thread whose
// body Gson parses. The system property rxhttp.host (default http://localhost:8080) stands in for
// the scheme and host of every URL, so that requests go to this machine.
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URL

class RxHttp private constructor(private val url: String) {
    fun <T : Any> asClass(type: Class<T>): Observable<T> = Observable.fromCallable {
        val host = System.getProperty("rxhttp.host", "http://localhost:8080")
        Gson().fromJson(URL(host + "/" + url.substringAfter("://").substringAfter("/")).readText(), type)
    }.subscribeOn(Schedulers.io())

    companion object {
        @JvmStatic
        fun get(url: String) = RxHttp(url)
    }
}
