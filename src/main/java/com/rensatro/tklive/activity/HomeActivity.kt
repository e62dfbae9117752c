package com.rensatro.tklive.activity

/**
 * The home screen that SplashActivity, the login and the platform switch open with the login's
 * tab info ("tabInfo") and menu URLs ("menuUrl").
 */
class HomeActivity : BaseActivity()
