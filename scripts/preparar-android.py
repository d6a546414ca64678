#!/usr/bin/env python3
"""Passo generate-sources do build Maven do app Android (sem Gradle).

1. Desempacota cada AAR que o maven-dependency-plugin listou (target/android/aars-*.txt) e põe o
   classes.jar (e libs/*.jar) em target/classes; os AARs só de teste vão para target/test-classes.
2. Reescreve nas cópias desempacotadas as formas do aapt2 que o aapt v1 recusa.
3. Roda o aapt uma vez sobre src/main/res e os res/ dos AARs: gera o R de cada pacote do app
   (--extra-packages), o R.txt e o resources.ap_ que o Robolectric lê.
4. Escreve o R de cada biblioteca a partir do R.txt do AAR, com os ids do R.txt do app.

Uso: preparar-android.py <target> <framework-res.apk> <pacotes separados por ':'>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework, pacotes = sys.argv[1], sys.argv[2], sys.argv[3]
base = os.path.dirname(target)
android = os.path.join(target, 'android')
aars_dir = os.path.join(target, 'aars')
os.makedirs(aars_dir, exist_ok=True)


def ler_lista(nome):
    caminho = os.path.join(android, nome)
    if not os.path.exists(caminho):
        return []
    texto = open(caminho).read().strip()
    return [p for p in texto.split(os.pathsep) if p.endswith('.aar')]


runtime = ler_lista('aars-runtime.txt')
teste = [a for a in ler_lista('aars-test.txt') if a not in runtime]


def desempacotar(aar):
    nome = os.path.basename(aar)[:-4]
    destino = os.path.join(aars_dir, nome)
    marca = os.path.join(destino, '.pronto')
    if not os.path.exists(marca):
        shutil.rmtree(destino, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(destino)
        corrigir_res(os.path.join(destino, 'res'))
        open(marca, 'w').close()
    return destino


def corrigir_res(res):
    if not os.path.isdir(res):
        return
    for raiz, _, arquivos in os.walk(res):
        for arq in arquivos:
            if not arq.endswith('.xml'):
                continue
            caminho = os.path.join(raiz, arq)
            texto = open(caminho, encoding='utf-8').read()
            novo = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', texto)
            novo = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', novo)
            novo = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', novo)
            if os.path.basename(raiz).startswith('layout'):
                novo = re.sub(r'"@id/', '"@+id/', novo)
            if novo != texto:
                open(caminho, 'w', encoding='utf-8').write(novo)


def copiar_classes(destino, saida):
    jars = [os.path.join(destino, 'classes.jar')]
    libs = os.path.join(destino, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for item in z.infolist():
                if item.filename.startswith('META-INF/') and not item.filename.startswith('META-INF/services'):
                    continue
                caminho = os.path.join(saida, item.filename)
                if item.is_dir() or os.path.exists(caminho):
                    continue
                z.extract(item, saida)


classes = os.path.join(target, 'classes')
classes_teste = os.path.join(target, 'test-classes')
os.makedirs(classes, exist_ok=True)
os.makedirs(classes_teste, exist_ok=True)
desempacotados = [desempacotar(a) for a in runtime]
for d in desempacotados:
    copiar_classes(d, classes)
for a in teste:
    copiar_classes(desempacotar(a), classes_teste)

# aapt: o res do app primeiro (o primeiro -S vence)
gerados = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gerados, ignore_errors=True)
os.makedirs(gerados)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', framework,
       '-S', os.path.join(base, 'src/main/res')]
for d in desempacotados:
    if os.path.isdir(os.path.join(d, 'res')):
        cmd += ['-S', os.path.join(d, 'res')]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['--extra-packages', pacotes, '--output-text-symbols', android,
        '-J', gerados, '-F', os.path.join(android, 'resources.ap_')]
subprocess.run(cmd, check=True)

# R das bibliotecas: nomes do R.txt do AAR, valores do R.txt do app
valores = {}
for linha in open(os.path.join(android, 'R.txt')):
    partes = linha.split(' ', 3)
    if len(partes) == 4:
        valores[(partes[1], partes[2])] = (partes[0], partes[3].strip())

ja_escritos = set(pacotes.split(':'))
for d in desempacotados:
    rtxt = os.path.join(d, 'R.txt')
    manifesto = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.exists(manifesto):
        continue
    pacote = re.search(r'package="([^"]+)"', open(manifesto, encoding='utf-8').read()).group(1)
    if pacote in ja_escritos:
        continue
    ja_escritos.add(pacote)
    tipos = {}
    for linha in open(rtxt):
        partes = linha.split(' ', 3)
        if len(partes) < 3 or (partes[1], partes[2]) not in valores:
            continue
        tipos.setdefault(partes[1], []).append(partes[2])
    pasta = os.path.join(gerados, *pacote.split('.'))
    os.makedirs(pasta, exist_ok=True)
    with open(os.path.join(pasta, 'R.java'), 'w') as r:
        r.write('package %s;\n\npublic final class R {\n' % pacote)
        for tipo, nomes in sorted(tipos.items()):
            r.write('  public static final class %s {\n' % tipo)
            for nome in nomes:
                java, valor = valores[(tipo, nome)]
                r.write('    public static %s %s = %s;\n' % (java, nome, valor))
            r.write('  }\n')
        r.write('}\n')
