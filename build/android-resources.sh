#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac and surefire see them, and
# runs Debian's aapt: com.alsabex.nj.sjfw.R, the libraries' R classes and the resource APK.
# Called by pom.xml: android-resources.sh <aar-files> <aars> <classes> <generated-sources> <resources.ap_>
set -euo pipefail
mkdir -p "$2" "$3" "$4"
aar_files=$(realpath "$1") aars=$(realpath "$2") classes=$(realpath "$3") gen=$(realpath "$4") apk=$5
res=() pkgs=()
while read -r f; do
  d=$aars/$(dirname "${f#"$aar_files"/}")
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
  fi
  [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
  # androidx AARs (ImmersionBar's needs) give classes only: their res clash with the support libraries'
  case $f in "$aar_files"/androidx/*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < <(find "$aar_files" -name '*.aar' | sort)
rm -rf "$classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$apk"
