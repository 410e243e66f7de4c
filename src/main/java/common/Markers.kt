package common

enum class Markers { DEFAULT }
