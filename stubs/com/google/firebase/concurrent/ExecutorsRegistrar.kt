// Stand-in for Firebase's executors registrar, which no registry here serves; keeps the obfuscated names.
package com.google.firebase.concurrent

import com.google.firebase.components.Lazy
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorsRegistrar {
    val a = Lazy<ExecutorService> { Executors.newFixedThreadPool(4) } // background
    val b = Lazy<ExecutorService> { Executors.newCachedThreadPool() } // blocking
    val c = Lazy<ExecutorService> { Executors.newFixedThreadPool(2) } // lightweight
}
