package com.app

/** The host's signed-in user as the game overlays show it (name and avatar): the YaoGuang SDK's user profile. */
typealias UserInfo = com.yao.guang.base.beans.UserInfo
