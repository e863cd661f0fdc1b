/*
 * Declares what the app's screens read for the logged in client. Members named live are Flowables
 * that emit again as the data changes, and the others are Singles that answer once. The two login
 * members answer with a LoginState, which holds either the client or the error.
 */
package com.selvivex.ecolab.frankapp.core

import com.selvivex.ecolab.frankapp.core.model.Category
import com.selvivex.ecolab.frankapp.core.model.Client
import com.selvivex.ecolab.frankapp.core.model.Department
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.model.LoginState
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import com.selvivex.ecolab.frankapp.core.model.SubCategory

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The app's data: the logged in client and what it is allowed to see.
 */
interface DataManager {
    val liveClient: Flowable<Client>
    val liveDepartments: Flowable<List<Department>>
    fun liveDepartment(departmentId: String): Flowable<Department>
    fun liveProductsByDepartmentId(departmentId: String): Flowable<List<Product>>
    /**
     * Holds both kinds of Category, TopCategory and SubCategory, in one list as the categories
     * screen shows them.
     */
    val categories: Single<List<Category>>
    fun liveProductsByCategoryId(categoryId: String): Flowable<List<Product>>
    fun liveSubCategory(categoryId: String): Flowable<SubCategory>
    fun subCategoriesByTopCategoryId(topCategoryId: String): Single<List<SubCategory>>
    fun productByBarcode(barcode: String): Single<Product>
    fun liveProduct(id: String): Flowable<Product>
    fun liveInstructions(productId: String): Flowable<List<Instruction>>
    val loginWithStoredCode: Single<LoginState>
    fun loginWithCode(code: String): Single<LoginState>
    val liveSopAndHints: Flowable<List<SopOrHint>>
    fun sopAndHint(id: String): Single<SopOrHint>
}
