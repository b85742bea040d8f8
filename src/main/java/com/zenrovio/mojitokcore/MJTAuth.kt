/*
 * Keeps a user access/refresh token pair for the app and reports progress through the authState
 * LiveData. setup stores the application id, opens the SharedPreferences file and derives the
 * subdomain. connect then stores the application token, creates the API client and loads the saved
 * tokens. getValidMjtUserToken decides whether to keep, refresh or newly issue the token, and each
 * accepted pair is saved both to preferences and to the in-memory userToken. Calls must follow
 * setup, then connect, then reconnect or getValidMjtUserToken, because prefs, mjtApplicationId and
 * authApi are lateinit and are first assigned in that order.
 */
package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.request.param.UserIdentifierOfCustomerApp
import com.zenrovio.mojitokcore.schema.response.data.MJTUserToken
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.iMJTAuth

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.sync.Mutex

object MJTAuth {
    enum class AuthState(val code: Int) {
        /**
         * load중에 zenrovioApplicationId 등 로컬의 값 세팅 및 서버 연결 시도
         */
        LOADING(0),
        /**
         * 성공
         */
        SUCCESS(1),
        /**
         * 실패
         */
        FAIL(2),
        /**
         * 네트워크 장애로 인한 실패
         */
        FAIL_NETWORK(3),
    }

    /**
     * These strings are the SharedPreferences keys for the two tokens, shared by connect,
     * loadUserToken, clearUserToken and insertUserToken.
     */
    enum class TokenKey (val key: String){
        MJT_USER_ACCESS_TOKEN("MJT_USER_ACCESS_TOKEN"),
        MJT_USER_REFRESH_TOKEN("MJT_USER_REFRESH_TOKEN"),
    }

    /**
     * 어플리케이션 고유 설정값
     */
    lateinit var mjtApplicationId: String
        private set
    lateinit var mjtApplicationToken: String
        private set
    lateinit var subdomain: String
        private set


    /**
     * 유저 변수
     */
    var userId: String = ""

    /**
     * In-memory cache of the token pair, where an empty string means "absent". Only the methods of
     * this object can reassign it.
     */
    var userToken: MJTUserToken = MJTUserToken("", "")
        private set
    /**
     * Returns the cache only when both tokens are non-empty. Otherwise it rereads preferences and
     * overwrites the cache, even if the stored values are empty too, so the caller gets ("", "")
     * and the issue path runs.
     */
    private fun loadUserToken(): MJTUserToken {
        return if (userToken.zenrovioUserAccessToken.isNotEmpty() && userToken.zenrovioUserRefreshToken.isNotEmpty()) {
            userToken
        } else {
            val mjtAccessToken = prefs.getString(TokenKey.MJT_USER_ACCESS_TOKEN.key, "") ?: ""
            val mjtRefreshToken = prefs.getString(TokenKey.MJT_USER_REFRESH_TOKEN.key, "") ?: ""
            userToken = MJTUserToken(mjtAccessToken, mjtRefreshToken)
            userToken
        }
    }
    /**
     * Writes empty strings instead of removing the keys, which later reads treat the same as
     * missing tokens. It needs setup to have run, since it touches prefs.
     */
    fun clearUserToken(){
        val editor = prefs.edit()
        editor.putString(TokenKey.MJT_USER_ACCESS_TOKEN.key, "")
        editor.putString(TokenKey.MJT_USER_REFRESH_TOKEN.key, "")
        editor.apply()
        userToken = MJTUserToken("", "")
        MJTLogger.instance.debug("MJTAuth: userToken cleared")
    }

    /**
     * Rejects a pair where either token is empty with code 4011, leaving both the cache and
     * preferences unchanged. The writes go through apply, so they are saved asynchronously, while
     * the cache is updated at once.
     */
    private fun insertUserToken(mjtUserToken: MJTUserToken){
        val mjtUserAccessToken = mjtUserToken.zenrovioUserAccessToken
        val mjtUserRefreshToken = mjtUserToken.zenrovioUserRefreshToken
        val editor = prefs.edit()
        if (mjtUserAccessToken.isNotEmpty() && mjtUserRefreshToken.isNotEmpty()) {
            editor.putString(TokenKey.MJT_USER_ACCESS_TOKEN.key, mjtUserAccessToken).apply()
            editor.putString(TokenKey.MJT_USER_REFRESH_TOKEN.key, mjtUserRefreshToken).apply()
            userToken = MJTUserToken(mjtUserAccessToken, mjtUserRefreshToken)
        } else {
            throw MJTException(4011, "Invalid UserToken.")
        }
    }

    private val mutexMjtUserToken = Mutex()
    private val mutexAuthState = Mutex()

    private val emptyAction: () -> Unit = {}

    /**
     * 인증 상태
     */
    val authState: MutableLiveData<AuthState> = MutableLiveData()

    private lateinit var authApi : iMJTAuth
    lateinit var prefs: SharedPreferences
        private set

    // 로그에 토큰 값이 남지 않도록 가린다
    private fun maskToken(token: String): String = if (token.isEmpty()) "" else "****"

    /**
     * Must run before any token access because it assigns prefs and mjtApplicationId.
     * LiveData.setValue must be called on the main thread, so setup must be too, unlike the
     * postValue calls elsewhere.
     */
    fun setup (zenrovioApplicationId: String, context: Context){
        MJTLogger.instance.debug("MJTAuth: setup start\nApplicationId=[$zenrovioApplicationId]\nuserId=[$userId]\npackageName=[${context.packageName}]\nisApplicationContext=${context is Application}")
        authState.setValue(AuthState.LOADING)

        this.mjtApplicationId = zenrovioApplicationId

        prefs = context.getSharedPreferences("com_zenrovio_setup", Context.MODE_PRIVATE)
        subdomain = MJTUtil.getSubdomain(mjtApplicationId)
    }

    /**
     * Reloads the saved tokens into the cache on every call, so validation starts from persisted
     * state. Error mapping example: a network failure arrives as 4008, which getValidMjtUserToken
     * has already turned into FAIL_NETWORK, and onResult then receives code 9000 with the original
     * message. Only 4001 is passed through unchanged.
     */
    internal suspend fun connect (applicationToken: String, onResult:((MJTException?) -> Unit), onStart: ()-> Unit = emptyAction){
        MJTLogger.instance.debug("MJTAuth: ApplicationToken=[${maskToken(applicationToken)}]")
        mjtApplicationToken = applicationToken

        // authApi is first assigned here, so reconnect, issueMjtUserToken and refreshMjtUserToken
        // all depend on connect having run once.
        authApi = RetrofitClient.instance.create(iMJTAuth::class.java)
        val mjtAccessToken = prefs.getString(TokenKey.MJT_USER_ACCESS_TOKEN.key, "") ?: ""
        val mjtRefreshToken = prefs.getString(TokenKey.MJT_USER_REFRESH_TOKEN.key, "") ?: ""
        userToken = MJTUserToken(mjtAccessToken, mjtRefreshToken)

        try {
            MJTLogger.instance.debug("MJTAuth: connect with\nlocalToken =\nUserAccessToken=[${maskToken(mjtAccessToken)}]\nUserRefreshToken=[${maskToken(mjtRefreshToken)}]")
            val token = getValidMjtUserToken()
            // Saves the token again even when it was returned unchanged. This throws 4011 if the
            // pair is somehow empty.
            insertUserToken(token)

            authState.postValue(AuthState.SUCCESS)
            MJTLogger.instance.debug("MJTAuth: connect success")
            onResult(null)

        } catch (err: MJTException) {
            MJTLogger.instance.debug("MJTAuth: connect failed")
            if (err.code == 4001) {
                MJTLogger.instance.error("MJTAuth: error code 4001 : ${err.message}")
                onResult(err)
            } else {
                MJTLogger.instance.error("MJTAuth: error code 9000 : ${err.message}")
                onResult(MJTException(9000, err.message))
            }
        }
    }

    /**
     * Unlike connect, this does not reread preferences; it works from the cached userToken through
     * loadUserToken. Failures are only logged, because getValidMjtUserToken has already set
     * authState to FAIL or FAIL_NETWORK.
     */
    suspend fun reconnect (){
        MJTLogger.instance.debug("MJTAuth: ApplicationToken=[{$this.zenrovioApplicationToken}]")
        authState.postValue(AuthState.LOADING)

        try {
            val token = getValidMjtUserToken()
            insertUserToken(token)

            authState.postValue(AuthState.SUCCESS)
            MJTLogger.instance.debug("MJTAuth: reconnect success")
        }
        catch (err: MJTException) {
            MJTLogger.instance.error("MJTAuth: reconnect error code ${err.code} : ${err.message}")
        }
    }

    /**
     * Three outcomes: both tokens present and unexpired means the cached pair is returned; both
     * present but expired means a refresh; either missing means a new issue. It never sets SUCCESS
     * itself, because callers do that after saving.
     */
    internal suspend fun getValidMjtUserToken() : MJTUserToken {
        MJTLogger.instance.debug("MJTAuth: getValidMjtUserToken start")
        val mjtUserToken = loadUserToken()
        MJTLogger.instance.debug("MJTAuth: isExpiredUserAccessToken \nlocalToken =\nUserAccessToken=[${maskToken(mjtUserToken.zenrovioUserAccessToken)}]\nUserRefreshToken=[${maskToken(mjtUserToken.zenrovioUserRefreshToken)}]")

        try {
            return if(mjtUserToken.zenrovioUserAccessToken.isNotEmpty() && mjtUserToken.zenrovioUserRefreshToken.isNotEmpty() ) {
                val accessExpired = isAccessTokenExpired(mjtUserToken.zenrovioUserAccessToken)

                if (accessExpired != true) {
                    MJTLogger.instance.debug("MJTAuth: UserAccessToken is valid")
                    mjtUserToken
                } else {
                    MJTLogger.instance.debug("MJTAuth: UserAccessToken is Expired")
                    val newToken = refreshMjtUserToken()
                    newToken
                }
            }
            else {
                val newToken = issueMjtUserToken()
                newToken
            }
        } catch (err: MJTException) {
            // 4008 is the code the issue and refresh methods use for network exceptions, which
            // lets observers tell connectivity problems apart from other failures.
            if (err.code == 4008)
                authState.postValue(AuthState.FAIL_NETWORK)
            else
                authState.postValue(AuthState.FAIL)
            throw err
        }
    }

    /**
     * A non-positive expiration time also counts as expired. The value is compared with
     * currentTimeMillis, so for example expTime 1000 against a current time of 2000 gives true,
     * and an expTime equal to now is already expired.
     */
    fun isAccessTokenExpired(currMjtUserAccessToken: String): Boolean {
        val curTime = System.currentTimeMillis()
        val expTime = MJTUtil.getTokenExpirationTime(currMjtUserAccessToken)

        return if(expTime <= 0 || expTime <= curTime) true else false
    }

    /**
     * Requests a new pair using the application id, application token and userId. Only 201 counts
     * as success, and a missing body gives 4101. A 401 becomes 4001, any 5xx becomes 5000 and
     * anything else becomes 9000. The new pair is saved before it is returned.
     */
    private suspend fun issueMjtUserToken(): MJTUserToken{
        MJTLogger.instance.debug("MJTAuth: issueMjtUserToken start")
        try{
            MJTLogger.instance.debug("MJTAuth:issueMjtUserToken\napplicationId=[$mjtApplicationId]\napplicationToken=[${maskToken(mjtApplicationToken)}]\nuserId=[$userId]")
            val userIdentifierOfCustomerApp = UserIdentifierOfCustomerApp(userId)

            val respData = authApi.issueMJTUserToken(mjtApplicationId, mjtApplicationToken, userIdentifierOfCustomerApp)
            val responseCode = respData.code()
            when (responseCode){
                201 -> { //SUCCESS
                    val responseData = respData.body() ?: throw(MJTException(4101, "Invalid api response."))
                    insertUserToken(responseData)
                    MJTLogger.instance.debug("MJTAuth: issueMjtUserToken success")
                    return responseData
                }
                401 -> {
                    throw(MJTException(4001, "Invalid ZenrovioApplicationToken or ID"))
                }
                in 500..599 -> {
                    throw(MJTException(5000, respData.message()))
                }
                else -> {
                    throw(MJTException(9000, respData.message()))
                }
            }
        }
        catch (err: Exception) {
            if (err is MJTException) {
                throw err
            }
            if (err is NetworkErrorException
                || err is UnknownHostException
                || err is SocketTimeoutException
            ) {
                throw(MJTException(4008, "Network connection failed. : ${err.message}"))
            } else {
                throw(MJTException(4100, "Failed to call api. : $err"))
            }
        }
    }


    /**
     * Sends the cached access and refresh tokens. A 401 falls back to issuing a whole new pair, so
     * an expired refresh token recovers without the caller's help.
     */
    private suspend fun refreshMjtUserToken(): MJTUserToken{
        MJTLogger.instance.debug("MJTAuth: refreshMjtUserToken\nUserAccessToken=[${maskToken(userToken.zenrovioUserAccessToken)}]\nUserRefreshToken=[${maskToken(userToken.zenrovioUserRefreshToken)}]")
        try {
            val respData = authApi.refreshMJTUserToken(
                userToken.zenrovioUserAccessToken,
                userToken.zenrovioUserRefreshToken
            )
            val responseCode = respData.code()
            when (responseCode){
                200 -> { //SUCCESS
                    val responseData = respData.body() ?: throw(MJTException(4101, "Invalid api response."))
                    // Only the access token is taken from the response, and the existing refresh
                    // token is kept and saved alongside it.
                    val newMJTUserToken = MJTUserToken(responseData.zenrovioUserAccessToken, userToken.zenrovioUserRefreshToken)
                    insertUserToken(newMJTUserToken)
                    return newMJTUserToken
                }
                401 -> { //인증 오류: 토큰을 다시 발행한다.
                    return issueMjtUserToken()
                }
                in 500..599 -> {
                    throw(MJTException(5000, respData.message()))
                }
                else -> {
                    throw(MJTException(9000, respData.message()))
                }
            }
        }
        catch (err: Exception) {
            if (err is MJTException) {
                throw err
            }

            if (err is NetworkErrorException || err is UnknownHostException || err is SocketTimeoutException) {
                throw(MJTException(4008, "Network connection failed. : ${err.message}"))
            } else {
                throw(MJTException(4100, "Failed to call api. : $err"))
            }
        }
    }
}
