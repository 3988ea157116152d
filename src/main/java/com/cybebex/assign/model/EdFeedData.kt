package com.cybebex.assign.model

/** The feed API's answer: {"data":{"res":[...]}}. */
class EdFeedData(val data: Data) {
    class Data(val res: List<EdFeedInfo>)
}
