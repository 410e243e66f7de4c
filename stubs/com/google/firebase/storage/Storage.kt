// Stand-in for Firebase Storage's obfuscated listener hook (B_2) and task snapshot (u_2), which no
// registry here serves.
package com.google.firebase.storage

interface B_2 {
    fun d(listener: Any?, snapshot: Any?)
}

class u_2
