/*
 * Fetches statistics for every super category from the service named "multiplayer". They come back
 * as nested maps from category to statistic to a Double value.
 */
package com.garbevik.multiplayer.supercategory

import io.reactivex.Observable
import com.garbevik.multiplayer.GenericService
import com.garbevik.multiplayer.to.SuperCategoryStats
import com.garbevik.multiplayer.to.category.SuperCategory
import retrofit2.http.GET

class SuperCategoryService : GenericService<SuperCategoryService.API>() {

    interface API {

        @GET("mp/multiplayer/superCategoryStats/getAll")
        fun getAllStats(): Observable<Map<SuperCategory, Map<SuperCategoryStats, Double>>>
    }

    override fun getAPIClass() = API::class.java

    override fun getServiceName() = "multiplayer"

    /**
     * The return type is inferred from the API: an Observable of those nested maps.
     */
    fun getAllStats() = getService().getAllStats()
}
