/*
 * Reads the app's Firestore data under the "v1/database" path prefix and turns it into model
 * objects for the FrankApi interface. Private helpers build collection and document references
 * from one shared Firestore instance. Each public member adds a filter, hands the query to
 * conversion helpers, and sometimes sorts or filters the result in memory. Members typed Flowable
 * can emit many times. Single members give one result or an error.
 */
package com.selvivex.ecolab.frankapp.core.remote

import android.content.res.Resources

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query
import com.selvivex.ecolab.frankapp.core.model.Client
import com.selvivex.ecolab.frankapp.core.model.Department
import com.selvivex.ecolab.frankapp.core.model.Instruction
import com.selvivex.ecolab.frankapp.core.model.LoginState
import com.selvivex.ecolab.frankapp.core.model.Product
import com.selvivex.ecolab.frankapp.core.model.SopOrHint
import com.selvivex.ecolab.frankapp.core.model.SubCategory
import com.selvivex.ecolab.frankapp.core.model.TopCategory

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single

internal class FirebaseFrankApi(internal val resources: Resources) : FrankApi {

    /**
     * Uses the process-wide default Firestore instance and applies its settings before this class
     * builds any reference from it. Disk persistence is on and the cache has no size limit, so
     * documents already read stay available offline.
     */
    private val fireStore = FirebaseFirestore.getInstance()
        .apply {
            firestoreSettings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .setCacheSizeBytes(FirebaseFirestoreSettings.CACHE_SIZE_UNLIMITED)
                .build()
        }

    /**
     * Leading segment of every path below. For example, products resolve to
     * "v1/database/products", so changing this value moves every read to another tree.
     */
    private val version = "v1"

    private fun categories(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/categories")

    private fun category(firestore: FirebaseFirestore, id: String): DocumentReference =
        firestore.collection("$version/database/categories").document(id)

    private fun client(firestore: FirebaseFirestore, name: String): DocumentReference =
        firestore.collection("$version/database/clients").document(name)

    private fun clients(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/clients")

    private fun department(firestore: FirebaseFirestore, id: String): DocumentReference =
        firestore.collection("$version/database/departments").document(id)

    private fun departments(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/departments")

    private fun instructions(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/instructions")

    private fun product(firestore: FirebaseFirestore, id: String): DocumentReference =
        firestore.collection("$version/database/products").document(id)

    private fun products(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/products")

    private fun sopAndHints(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/sop&hints")

    private fun sopOrHint(firestore: FirebaseFirestore, id: String): DocumentReference =
        firestore.collection("$version/database/sop&hints").document(id)

    private fun topCategories(firestore: FirebaseFirestore): CollectionReference =
        firestore.collection("$version/database/topcategories")

    private fun topCategory(firestore: FirebaseFirestore, id: String): DocumentReference =
        firestore.collection("$version/database/topcategories").document(id)

    override val liveSopAndHints: Flowable<List<SopOrHint>>
        get() = sopAndHints(fireStore).localObjectListObservable<SopOrHint>()

    /**
     * Listens through LiveClientByCodeListObservable and keeps only the newest list when the
     * subscriber lags. If no client has the code, the listener emits an empty list and first()
     * throws NoSuchElementException, which ends the Flowable with that error. When several clients
     * match, only the first is used.
     */
    override fun liveClientByCode(code: String): Flowable<Client> =
        Flowable.create(
            LiveClientByCodeListObservable<Client>(
                clients(fireStore)
                    .whereEqualTo("code", code)
            ), BackpressureStrategy.LATEST)
            .map { it.first() }

    override fun liveDepartment(departmentId: String): Flowable<Department> =
        department(fireStore, departmentId).localObjectObservable<Department>()

    /**
     * Matches departments whose "clients" array holds the code, then sorts them by index in
     * memory, so the order does not depend on the query.
     */
    override fun liveDepartments(clientCode: String): Flowable<List<Department>> =
        departments(fireStore)
            .whereArrayContains("clients", clientCode)
            .localObjectListObservable<Department>()
            .map { it.sortedBy(Department::index) }

    /**
     * The "product" field is compared with a document reference, not an id string, so instruction
     * documents must store a reference to the product. Results come highest index first.
     */
    override fun liveInstructions(productId: String): Flowable<List<Instruction>> =
        instructions(fireStore)
            .whereEqualTo("product", product(fireStore, productId))
            .orderBy("index", Query.Direction.DESCENDING)
            .localObjectListObservable<Instruction>()

    override fun liveProduct(id: String): Flowable<Product> =
        product(fireStore, id).localObjectObservable<Product>()

    /**
     * Products carry composite client and category keys. For clientCode "A1" and categoryId "c7"
     * the query looks for "A1 - c7", with a space on either side of the dash. Results then pass
     * through CategoryProductsMapper, which receives this API.
     */
    override fun liveProductsByCategoryId(categoryId: String, clientCode: String): Flowable<List<Product>> =
        products(fireStore)
            .whereArrayContains("clientCategoryRef", "$clientCode - $categoryId")
            .localObjectListObservable<Product>()
            .map(CategoryProductsMapper(this))

    /**
     * Uses the same composite key scheme as above, built from the department id, and passes
     * results to DepartmentProductsMapper.
     */
    override fun liveProductsByDepartmentId(departmentId: String, clientCode: String): Flowable<List<Product>> =
        products(fireStore)
            .whereArrayContains("clientDepartmentRef", "$clientCode - $departmentId")
            .localObjectListObservable<Product>()
            .map(DepartmentProductsMapper(this))

    override fun liveSubCategory(categoryId: String): Flowable<SubCategory> =
        category(fireStore, categoryId).localObjectObservable<SubCategory>()

    /**
     * Success with the first client that has this code, Error when none has.
     */
    override fun login(code: String): Single<LoginState> =
        clients(fireStore)
            .whereEqualTo("code", code)
            .localObjectList<Client>()
            .map(LoginStateMapper)

    /**
     * Tries the client-scoped key first, for example "A1 - 4001234567890" in barcodesForClient. It
     * queries the plain barcodes array only when that finds nothing.
     */
    override fun productByBarcode(barcode: String, clientCode: String): Single<Product> =
        products(fireStore)
            .whereArrayContains("barcodesForClient", "$clientCode - $barcode")
            .localObjectList<Product>()
            .flatMap {
                // No client specific match, so look the barcode up across all products
                if (it.isEmpty()) {
                    products(fireStore)
                        .whereArrayContains("barcodes", barcode)
                        .localObjectList<Product>()
                        .map { products -> products.first() }
                } else {
                    // When several client-scoped documents match, the first document returned is
                    // used.
                    Single.just(it.first())
                }
            }

    override fun sopAndHint(id: String): Single<SopOrHint> =
        sopOrHint(fireStore, id).localObject<SopOrHint>()

    override fun subCategories(clientCode: String): Single<List<SubCategory>> =
        categories(fireStore)
            .whereArrayContains("clients", clientCode)
            .localObjectList<SubCategory>()
            .map { subCategories -> subCategories.sortedBy(SubCategory::index) }

    /**
     * Fetches every category of the client and filters by twrId in memory, so the work grows with
     * the client's whole category list, not with one top category.
     */
    override fun subCategoriesByTopCategoryId(clientCode: String, topCategoryId: String): Single<List<SubCategory>> =
        categories(fireStore)
            .whereArrayContains("clients", clientCode)
            .localObjectList<SubCategory>()
            .map { subCategories ->
                subCategories.filter { it.twrId == topCategoryId }
                    .sortedBy(SubCategory::index)
            }

    override fun subCategory(categoryId: String): Single<SubCategory> =
        category(fireStore, categoryId).localObject<SubCategory>()

    override fun topCategories(clientCode: String): Single<List<TopCategory>> =
        topCategories(fireStore)
            .whereArrayContains("clients", clientCode)
            .localObjectList<TopCategory>()
            .map { topCategories -> topCategories.sortedBy(TopCategory::index) }

    override fun topCategory(categoryId: String): Single<TopCategory> =
        topCategory(fireStore, categoryId).localObject<TopCategory>()
}
