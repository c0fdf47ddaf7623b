#!/usr/bin/env bash
# Unpacks the support-library AARs that maven copied into target/aars, puts their classes on the
# class paths and runs Debian's aapt over the app's and the AARs' resources: R and resources.ap_.
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")" && pwd)
rdir=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    out=${aar%.aar}
    rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
res=() pkgs=()
for dir in "$target"/aars/main/*/; do
  case $(basename "$dir") in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" -S "$root/src/main/res" "${res[@]}" \
  -J "$rdir" -F "$target/resources.ap_"
