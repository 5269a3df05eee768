/*
 * A function object that builds a fresh RemoteDataSource on every invocation.
 */
package com.belvatia.activity.data.source

internal object RemoteDataSourceInstanceFactory : () -> RemoteDataSource {

    override fun invoke() = RemoteDataSource()
}
