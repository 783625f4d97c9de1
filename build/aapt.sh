#!/bin/sh
# Makes R.java and <build dir>/resources.ap_ from src/main/res and the resolved AARs, and unpacks their classes.
# $1: the AAR paths, separated by ':' (maven-dependency-plugin build-classpath); $2: the build dir.
set -e
t=${2:-target}
out=$t/generated-sources/r
rm -rf "$out" $t/aar
mkdir -p "$out" $t/aar $t/classes
res="-S src/main/res"
pkgs=""
n=0
for aar in $(echo "$1" | tr ':' ' '); do
  n=$((n + 1))
  dir=$t/aar/$n
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes -x "META-INF/*" 2>/dev/null || true
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs:$pkg"
  fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -J "$out" -F $t/resources.ap_
