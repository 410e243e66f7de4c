package core

enum class RepoMarker { DEFAULT }
