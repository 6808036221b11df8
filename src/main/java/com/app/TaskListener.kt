package com.app

import org.json.JSONObject

/** The answer of a host task (AdProvider.request). */
interface TaskListener {
    fun onSuccess(taskResult: TaskResult)
    fun onFailed(err: String)
}

class TaskResult(val json: JSONObject)
