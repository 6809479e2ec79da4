// Stand-in for the input-mask library (com.redmadrobot:input-mask-android, which no registry here
// serves): only the members the SDK calls.
package com.redmadrobot.inputmask.helper

enum class AffinityCalculationStrategy {
    PREFIX
}
