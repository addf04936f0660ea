// ddpt page version (package version 1)
var APP_VERSION = 1;
