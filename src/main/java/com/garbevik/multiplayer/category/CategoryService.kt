/*
 * Gives GenericService the service name "category" and the empty API interface as the class
 * getAPIClass returns.
 */
package com.garbevik.multiplayer.category

import com.garbevik.multiplayer.GenericService

class CategoryService : GenericService<CategoryService.API>() {
    interface API

    override fun getServiceName(): String {
        return "category"
    }

    override fun getAPIClass(): Class<API> {
        return API::class.java
    }
}
