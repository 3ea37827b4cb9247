#!/usr/bin/env bash
# Links the app's resources with those of the AARs (target/aars): unpacks them, puts their classes
# into target/classes, makes R for the app and every library package with Debian's aapt, and the
# linked resource APK that Robolectric loads.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aars/*.aar; do
  d="$target/aar/$(basename "$aar" .aar)/"
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)
  pkgs+=("$pkg")
  # The old support library's attributes clash with androidx's: its classes read androidx's.
  [ -d "$d"res ] && [[ $pkg != android.support.* ]] && res+=(-S "$d"res)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
