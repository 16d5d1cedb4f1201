#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, or
# target/test-classes for test-scope ones), then makes R and the resource apk with Debian's aapt.
set -e
cd target
res=() pkgs=()
for scope in main test; do
  out=$PWD/classes; [ $scope = test ] && out=$PWD/test-classes
  mkdir -p "$out"
  for aar in aar/$scope/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir "$d"; (cd "$d" && jar xf "../$(basename "$aar")")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$out" && jar xf "$OLDPWD/$j"); fi
      done
    fi
    if [ $scope = test ]; then continue; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
  done
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$extra" -J generated-sources/r -F resources.ap_
