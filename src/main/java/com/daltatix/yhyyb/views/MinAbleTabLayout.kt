/*
 * Uses reflection to write the value 10 into a private TabLayout field on this instance, right
 * after each constructor finishes its superclass setup. The field name comes from StringDecoder.
 * Any failure is printed and swallowed, and TabLayout keeps its own value.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.google.android.material.tabs.TabLayout
import com.app.StringDecoder

class MinAbleTabLayout : TabLayout {

    constructor(context: Context) : super(context) {
        overrideTabField()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        overrideTabField()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        overrideTabField()
    }

    private fun overrideTabField() {
        try {
            // 通过反射给 TabLayout 的私有字段赋值为 10
            val declaredField =
                TabLayout::class.java.getDeclaredField(StringDecoder.decode(""))
            // Writing a private field through reflection fails unless accessibility is turned on
            // first.
            declaredField.isAccessible = true
            declaredField[this] = 10
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
