package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.http.exception.ApiException
import retrofit2.HttpException
import retrofit2.Response
import java.lang.reflect.ParameterizedType
import java.util.concurrent.CancellationException

/**
 * Base of the repositories: holds the Retrofit service named by the type argument and turns its
 * answers into Resource values (coroutines) or ApiException errors (RxJava). As with
 * filterResponse, a BaseBean whose status is false is a failure carrying its error_code.
 */
abstract class BaseRepository<T> {

    @Suppress("UNCHECKED_CAST")
    protected val api: T by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        XXBRetrofit.getInstance().create(type)!!
    }

    protected suspend fun <R> request(call: suspend () -> Response<R>?): Resource<R> {
        return try {
            val response = call() ?: return Resource.failure(ApiException(UNKNOWN))
            val body = response.body()
            when {
                !response.isSuccessful -> Resource.failure(ApiException(response.code(), response.message()))
                body is BaseBean && !body.status -> Resource.failure(ApiException(body.code, body.error))
                else -> Resource.success(body)
            }
        } catch (e: CancellationException) {
            Resource.coroutineCancel(e)
        } catch (e: Exception) {
            Resource.failure(toApiException(e))
        }
    }

    protected fun handleError(error: (ApiException) -> Unit, throwable: Throwable) {
        error(toApiException(throwable))
    }

    private fun toApiException(throwable: Throwable): ApiException = when (throwable) {
        is ApiException -> throwable
        is HttpException -> ApiException(throwable.code(), throwable.message())
        else -> ApiException(UNKNOWN, throwable.message ?: "")
    }

    companion object {
        private const val UNKNOWN = 10000
    }
}
