package com.app

/** Event-bus event: the game list is refreshed when HomeActivity resumes next. */
class ForceRefreshGameEvent
