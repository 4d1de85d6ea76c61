#!/usr/bin/env bash
# Debian packages the build needs: aapt (resource compiler), android-framework-res
# (/usr/share/android-framework-res/framework-res.apk, aapt's -I), unzip (AAR/classes.jar).
set -euo pipefail
need=()
command -v aapt  >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
[ ${#need[@]} -eq 0 ] && exit 0
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq --no-install-recommends "${need[@]}"
