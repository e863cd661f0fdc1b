/*
 * Declares the app's remote reads. Members that take a clientCode narrow the answer to that
 * client, and the others address one document by its id. Flowables named live follow the data as
 * it changes, Singles answer once, and login turns a code into a LoginState.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.selvivex.ecolab.frankapp.core.model.Client
import com.selvivex.ecolab.frankapp.core.model.Department
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.model.LoginState
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import com.selvivex.ecolab.frankapp.core.model.TopCategory

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Remote reads; the client-scoped ones take the client's code.
 */
interface FrankApi {
    /**
     * Takes no client code, unlike the other list reads.
     */
    val liveSopAndHints: Flowable<List<SopOrHint>>
    fun liveClientByCode(code: String): Flowable<Client>
    fun liveDepartment(departmentId: String): Flowable<Department>
    fun liveDepartments(clientCode: String): Flowable<List<Department>>
    fun liveInstructions(productId: String): Flowable<List<Instruction>>
    fun liveProduct(id: String): Flowable<Product>
    fun liveProductsByCategoryId(categoryId: String, clientCode: String): Flowable<List<Product>>
    fun liveProductsByDepartmentId(departmentId: String, clientCode: String): Flowable<List<Product>>
    fun liveSubCategory(categoryId: String): Flowable<SubCategory>
    fun login(code: String): Single<LoginState>
    fun productByBarcode(barcode: String, clientCode: String): Single<Product>
    fun sopAndHint(id: String): Single<SopOrHint>
    /**
     * All of the client's sub categories, not narrowed to one top category.
     */
    fun subCategories(clientCode: String): Single<List<SubCategory>>
    /**
     * Note the argument order: clientCode comes first here but second in the product reads.
     */
    fun subCategoriesByTopCategoryId(clientCode: String, topCategoryId: String): Single<List<SubCategory>>
    fun subCategory(categoryId: String): Single<SubCategory>
    /**
     * Top categories are read separately from sub categories, while the categories list of
     * DataManager holds both.
     */
    fun topCategories(clientCode: String): Single<List<TopCategory>>
    fun topCategory(categoryId: String): Single<TopCategory>
}
