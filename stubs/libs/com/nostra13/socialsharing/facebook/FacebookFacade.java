/*
 * Stand-in for the social-sharing library's Facebook facade (a sign-in service, not rebuilt here).
 */
package com.nostra13.socialsharing.facebook;

public class FacebookFacade {
}
