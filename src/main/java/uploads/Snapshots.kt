package uploads

import com.google.firebase.storage.u_2

/** A storage task listener that kind 28 raises. */
class SnapshotCallback(val callback: (u_2) -> Unit)

/** A storage task listener that every kind but 28 raises. */
class SnapshotConsumer(val callback: (u_2) -> Unit)
