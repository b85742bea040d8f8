package com.zenrovio.mojitokcore.schema.auth

/**
 * Data Model - UserAccessTokenPayload
 *
 *
 * UserAccessToken에 담겨있는 사용자 권한 관련 데이터
 *
 * @param iat
 *      - Token Issue 시각
 * @param exp
 *      - Token 만료 시각
 * @param aud
 *      - 토큰을 사용하는 클라이언트
 * @param iss
 *      - 토큰 발행자
 * @param sub
 *      - Subject
 */
data class UserAccessTokenPayload(
        val iat: Long,
        val exp: Long,
        val aud: String,
        val iss: String,
        val sub: String
)
