/*
 * Implements DataManager by passing most queries to FrankApi, limited to the current client's
 * code. liveClient loads the client for the code saved in PrefRepo and keeps it in the client
 * field. A successful login saves the new code. Members that read client.code need liveClient to
 * have emitted first; otherwise the lateinit field throws UninitializedPropertyAccessException.
 */
package com.selvivex.ecolab.frankapp.core

import com.selvivex.ecolab.frankapp.core.local.PrefRepo
import com.selvivex.ecolab.frankapp.core.model.Category
import com.selvivex.ecolab.frankapp.core.model.Client
import com.selvivex.ecolab.frankapp.core.model.Department
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.model.LoginState
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import com.selvivex.ecolab.frankapp.core.model.TopCategory
import com.selvivex.ecolab.frankapp.core.remote.FrankApi

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class FrankDataManager(private val frankApi: FrankApi,
                       private val prefRepo: PrefRepo) : DataManager {

    /**
     * Set only by liveClient's doOnNext, and each later emission replaces it.
     */
    private lateinit var client: Client

    /**
     * Each access builds a new stream from the code stored at that moment.
     */
    override val liveClient: Flowable<Client>
        get() = frankApi.liveClientByCode(prefRepo.code)
            .doOnNext { client = it }

    /**
     * client.code is read when the property is accessed, not on each emission, so a later change
     * of client needs a new access.
     */
    override val liveDepartments: Flowable<List<Department>> get() = frankApi.liveDepartments(client.code)

    override fun liveProductsByDepartmentId(departmentId: String): Flowable<List<Product>> = frankApi.liveProductsByDepartmentId(departmentId, client.code)


    // top categories referenced by any sub category, followed by sub categories without a top category
    override val categories: Single<List<Category>> = Single.defer {
            // defer puts off reading client.code until subscription. zip waits for both lists and
            // emits one merged list.
            Single.zip(frankApi.subCategories(client.code),
                frankApi.topCategories(client.code),
                BiFunction<List<SubCategory>, List<TopCategory>, List<Category>> { subs, topCategories ->
                    val list = ArrayList<Category>()
                    val topCats = ArrayList<TopCategory>()
                    for (topCategory in topCategories) {
                        // topIds collects the refs of all sub categories and is rebuilt for each
                        // top category. For example, with sub A refs [t1], sub B refs null, and
                        // top categories t1 and t2, the result is [t1, B].
                        val topIds = ArrayList<String>()
                        for (sub in subs) {
                            topIds.addAll(sub.topCategoriesRef.orEmpty())
                        }
                        if (topIds.contains(topCategory.id)) {
                            topCats.add(topCategory)
                        }
                    }
                    list.addAll(topCats)
                    val cats = ArrayList<SubCategory>()
                    for (sub in subs) {
                        // A null or empty ref list makes the sub category standalone, so it is
                        // listed after the top categories.
                        if (sub.topCategoriesRef.isNullOrEmpty()) {
                            cats.add(sub)
                        }
                    }
                    list.addAll(cats)
                    list
                })
        }

    /**
     * client.code is read when this is called, not when the stream is subscribed.
     */
    override fun liveProductsByCategoryId(categoryId: String): Flowable<List<Product>> {
        return frankApi.liveProductsByCategoryId(
            categoryId,
            client.code
        )
    }

    override fun liveSubCategory(categoryId: String): Flowable<SubCategory> = frankApi.liveSubCategory(categoryId)

    override fun subCategoriesByTopCategoryId(topCategoryId: String): Single<List<SubCategory>> =
        frankApi.subCategoriesByTopCategoryId(client.code, topCategoryId)

    override fun productByBarcode(barcode: String): Single<Product> = frankApi.productByBarcode(barcode, client.code)

    override fun liveProduct(id: String): Flowable<Product> {
        return frankApi.liveProduct(id)
    }

    /**
     * Runs the login again with the code PrefRepo holds when the property is accessed.
     */
    override val loginWithStoredCode: Single<LoginState>
        get() = loginWithCode(prefRepo.code)

    override fun liveDepartment(departmentId: String): Flowable<Department> {
        return frankApi.liveDepartment(departmentId)
    }

    override fun loginWithCode(code: String): Single<LoginState> {
        return frankApi.login(code)
                .doOnSuccess {
                    // Only a Success saves the code, so a failed login keeps the previous code for
                    // loginWithStoredCode and liveClient.
                    when (it) {
                        is LoginState.Success -> prefRepo.code = it.client.code
                    }
                }
    }

    override val liveSopAndHints: Flowable<List<SopOrHint>>
        get() = frankApi.liveSopAndHints

    override fun liveInstructions(productId: String): Flowable<List<Instruction>> {
        return frankApi.liveInstructions(productId)
    }

    override fun sopAndHint(id: String): Single<SopOrHint> {
        return frankApi.sopAndHint(id)
    }
}
