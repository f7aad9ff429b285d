#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aars, puts their classes
# on the class paths (compile scope: target/classes, test scope: target/test-classes) and compiles the
# app's resources with aapt into R classes (app and library packages) and target/resources.ap_.
set -euo pipefail
t=target
# Nothing to redo when the resources, manifest, assets and dependencies are unchanged since the last run.
stamp=$t/prepare.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml $t/aars $(ls -d src/main/assets 2>/dev/null) -newer $stamp -print -quit)" ]; then
  exit 0
fi
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar $t/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
res_args=(-S src/main/res)
extra=()
for scope in compile test; do
  [ -d $t/aars/$scope ] || continue
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $dest -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $dest -x 'META-INF/*'; done
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
pkgs=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages "$pkgs"} \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
touch $stamp
