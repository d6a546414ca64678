package br.com.norvolin.genericos.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * Helpers shared by every module. Most are static; the photo helpers are used through an
 * instance (DadosAssociadoActivity).
 */
public class UtilsMobile {

    private static final Locale LOCALE_BR = new Locale("pt", "BR");

    // Folder of the photos taken by the app, inside the public Pictures folder
    private static final String PASTA_ARQUIVOS = "Norvolin";

    // VALIDACOES E FORMATACOES (the first three hand on to FormataData)

    public static boolean cpfValido(String cpf) {
        return FormataData.cpfValido(cpf);
    }

    public static boolean cnpjValido(String cnpj) {
        return FormataData.cnpjValido(cnpj);
    }

    /** yyyy-MM-dd (time part allowed) to dd/MM/yyyy; null when the text is not a date. */
    public static String formataData(String data) {
        return FormataData.formataData(data);
    }

    private static String somenteDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    /** Puts the digits of the text into a mask where each '#' takes one digit. */
    private static String aplicarMascara(String digitos, String mascara) {
        StringBuilder resultado = new StringBuilder();
        int i = 0;
        for (char m : mascara.toCharArray()) {
            if (i >= digitos.length()) break;
            if (m == '#') resultado.append(digitos.charAt(i++));
            else resultado.append(m);
        }
        return resultado.toString();
    }

    /** 11 digits as 000.000.000-00, 14 as 00.000.000/0000-00; anything else comes back as is. */
    public static String cpfCNPJMask(String cpfCnpj) {
        String digitos = somenteDigitos(cpfCnpj);
        if (digitos.length() == 11) return aplicarMascara(digitos, "###.###.###-##");
        if (digitos.length() == 14) return aplicarMascara(digitos, "##.###.###/####-##");
        return cpfCnpj;
    }

    /** DDD and number as (00)00000-0000 or (00)0000-0000; without DDD as 00000-0000 or 0000-0000. */
    public static String mascaraTelefoneBR(String telefone) {
        String digitos = somenteDigitos(telefone);
        switch (digitos.length()) {
            case 11:
                return aplicarMascara(digitos, "(##)#####-####");
            case 10:
                return aplicarMascara(digitos, "(##)####-####");
            case 9:
                return aplicarMascara(digitos, "#####-####");
            case 8:
                return aplicarMascara(digitos, "####-####");
            default:
                return digitos;
        }
    }

    /** 8 digits as 00000-000; anything else comes back as is. */
    public static String fomataCep(String cep) {
        String digitos = somenteDigitos(cep);
        return digitos.length() == 8 ? aplicarMascara(digitos, "#####-###") : cep;
    }

    /**
     * Applies a '#' mask as the user types. A literal is only written when a digit follows it,
     * so erasing works; digits beyond the mask are dropped. Text set in code is masked too.
     */
    public static TextWatcher formatarMascara(final EditText campo, final String mascara) {
        return new TextWatcher() {
            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) return;
                String formatado = aplicarMascara(somenteDigitos(s.toString()), mascara);
                if (formatado.equals(s.toString())) return;
                atualizando = true;
                campo.setText(formatado);
                campo.setSelection(formatado.length());
                atualizando = false;
            }
        };
    }

    /** Every word with its first letter upper case and the rest lower case. */
    public static String refatorarPrimeiraLetraMaiuscula(String texto) {
        if (TextUtils.isEmpty(texto)) return texto;
        String[] palavras = texto.trim().toLowerCase(LOCALE_BR).split("\\s+");
        StringBuilder resultado = new StringBuilder();
        for (String palavra : palavras) {
            if (palavra.isEmpty()) continue;
            if (resultado.length() > 0) resultado.append(' ');
            resultado.append(palavra.substring(0, 1).toUpperCase(LOCALE_BR)).append(palavra.substring(1));
        }
        return resultado.toString();
    }

    /** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public static String md5(String texto) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(texto.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds a duration "H:M:S" to a time "HH:mm[:ss]" and gives the time in the same form
     * (past midnight it starts again from 00:00).
     */
    public static String somarMinutosHoras(String hora, String duracao) {
        String[] partesHora = hora.trim().split(":");
        String[] partesDuracao = duracao.trim().split(":");
        int segundos = 0;
        for (int i = 0; i < 3; i++) {
            int h = i < partesHora.length ? Integer.parseInt(partesHora[i].trim()) : 0;
            int d = i < partesDuracao.length ? Integer.parseInt(partesDuracao[i].trim()) : 0;
            segundos += (h + d) * (i == 0 ? 3600 : i == 1 ? 60 : 1);
        }
        segundos %= 24 * 3600;
        if (partesHora.length < 3)
            return String.format(LOCALE_BR, "%02d:%02d", segundos / 3600, segundos / 60 % 60);
        return String.format(LOCALE_BR, "%02d:%02d:%02d", segundos / 3600, segundos / 60 % 60, segundos % 60);
    }

    // ARQUIVOS E IMAGENS

    /** Current date and time for file names: yyyyMMdd_HHmmss. */
    public static String getDataHoraAtualFormatoArquivo() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", LOCALE_BR).format(new Date());
    }

    /**
     * prefixo_tipo_nome + extensao, skipping empty parts; an empty nome takes the current date
     * and time. Characters that a file name can't hold (the '/' of a CNPJ) become '_'.
     */
    public static String montarNomeArquivoFormatoEscrita(String prefixo, String tipo, String nome, String extensao) {
        if (TextUtils.isEmpty(nome)) nome = getDataHoraAtualFormatoArquivo();
        StringBuilder resultado = new StringBuilder();
        for (String parte : new String[]{prefixo, tipo, nome}) {
            if (TextUtils.isEmpty(parte)) continue;
            if (resultado.length() > 0) resultado.append('_');
            resultado.append(parte);
        }
        String nomeArquivo = resultado.toString().replaceAll("[^A-Za-z0-9._-]", "_");
        return extensao == null ? nomeArquivo : nomeArquivo + extensao;
    }

    /** Folder where the photos are written: Pictures/Norvolin, created with its parents. */
    public File getDiretorioArmazenamentoArquivos() {
        File diretorio = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PASTA_ARQUIVOS);
        if (!diretorio.exists()) diretorio.mkdirs();
        return diretorio;
    }

    /** Opens the camera writing the photo into the file (through the app's FileProvider). */
    public void requisitarAberturaDaCamera(Activity activity, int requestCode, File arquivo) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), arquivo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Nenhum aplicativo de câmera encontrado.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns the photo upright by its EXIF orientation and writes it back to the uri. Gives the
     * upright bitmap (the same one when no turn is needed).
     */
    public Bitmap normalizeImageForUri(Context context, Uri uri, Bitmap bitmap) {
        try {
            int orientacao;
            try (InputStream entrada = context.getContentResolver().openInputStream(uri)) {
                orientacao = new ExifInterface(entrada).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            int graus;
            switch (orientacao) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    graus = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    graus = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    graus = 270;
                    break;
                default:
                    return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(graus);
            Bitmap girado = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (OutputStream saida = context.getContentResolver().openOutputStream(uri)) {
                girado.compress(Bitmap.CompressFormat.JPEG, 100, saida);
            }
            return girado;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Draws the lines at the bottom of a copy of the image, white on a dark band. Without lines
     * it draws the file's date and time (now when there is no file).
     */
    public static Bitmap imprimirInformacoesNaImagem(Bitmap imagem, File arquivo, List<String> linhas) {
        if (linhas == null || linhas.isEmpty()) {
            Date data = arquivo != null && arquivo.lastModified() > 0 ? new Date(arquivo.lastModified()) : new Date();
            linhas = new ArrayList<>();
            linhas.add(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", LOCALE_BR).format(data));
        }
        Bitmap copia = imagem.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copia);

        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setColor(Color.WHITE);
        texto.setTextSize(Math.max(12f, copia.getWidth() / 30f));
        float alturaLinha = texto.getTextSize() * 1.3f;
        float margem = texto.getTextSize() / 2;

        Paint faixa = new Paint();
        faixa.setColor(Color.argb(128, 0, 0, 0));
        float topo = copia.getHeight() - alturaLinha * linhas.size() - margem * 2;
        canvas.drawRect(0, topo, copia.getWidth(), copia.getHeight(), faixa);

        float y = topo + margem + texto.getTextSize();
        for (String linha : linhas) {
            canvas.drawText(linha == null ? "" : linha, margem, y, texto);
            y += alturaLinha;
        }
        return copia;
    }

    // REDE E APLICATIVOS

    /** The message shown to the user when a request fails. */
    public static String validarErroRequisicao(Exception erro, NetworkInfo networkInfo, boolean isMobile, boolean conexaoRapida) {
        if (networkInfo == null || !networkInfo.isConnected())
            return "Sem conexão com a internet. Verifique sua conexão e tente novamente.";

        boolean tempoEsgotado = false;
        for (Throwable causa = erro; causa != null; causa = causa.getCause()) {
            if (causa instanceof TimeoutException || causa instanceof SocketTimeoutException) {
                tempoEsgotado = true;
                break;
            }
        }

        // A timeout on a slow mobile network is put down to the connection
        if (tempoEsgotado && isMobile && !conexaoRapida)
            return "Sua conexão com a internet está lenta. Tente novamente em um local com sinal melhor.";
        if (tempoEsgotado)
            return "O servidor demorou para responder. Tente novamente em instantes.";
        return "Não foi possível concluir a requisição. Tente novamente mais tarde.";
    }

    public static boolean isPacoteInstalado(String pacote, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(pacote, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ALERTAS

    private static void discar(Activity activity, String telefone) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone.replaceAll("[^0-9+]", ""))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Nenhum aplicativo de telefone encontrado.", Toast.LENGTH_LONG).show();
        }
    }

    /** Asks whether to call; "Ligar" opens the dialer with the number (no call permission needed). */
    public static void alertaLigarTelefone(final String telefone, final Activity activity) {
        if (TextUtils.isEmpty(telefone)) {
            Toast.makeText(activity, "Telefone não cadastrado.", Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(String.format("Deseja ligar para %s?", telefone))
                .setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        discar(activity, telefone);
                    }
                })
                .setNegativeButton("Voltar", null)
                .show();
    }

    public static void apresentarAlertaNaoPossuiModulo(Activity activity, String nomeModulo) {
        new AlertDialog.Builder(activity)
                .setTitle(nomeModulo)
                .setMessage(String.format("Sua associação não possui o módulo de %s.", nomeModulo))
                .setPositiveButton("OK", null)
                .show();
    }

    /** Lists the non-empty phones; tapping one opens the dialer with it. */
    private static void apresentarModalTelefones(final Activity activity, String titulo, String mensagemSemTelefone, String... telefones) {
        final List<String> lista = new ArrayList<>();
        for (String telefone : telefones) {
            if (!TextUtils.isEmpty(telefone)) lista.add(telefone);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titulo).setNegativeButton("Voltar", null);
        if (lista.isEmpty()) {
            builder.setMessage(mensagemSemTelefone);
        } else {
            builder.setItems(lista.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    discar(activity, lista.get(which));
                }
            });
        }
        builder.show();
    }

    public static void apresentarModalTelefonesAssistenciaPadrao(Activity activity) {
        ClasseAssociacao associacao = new Globals(activity).consultarDadosAssociacao();
        if (associacao == null) associacao = new ClasseAssociacao();
        apresentarModalTelefones(activity, "Telefones da Assistência 24h",
                "A associação não possui telefones de assistência cadastrados.",
                associacao.getTelefoneAssistencia(), associacao.getTelefoneAssistencia2(), associacao.getTelefoneAssistencia3());
    }

    public static void apresentarModalTelefonesFurtoRouboPadrao(Activity activity) {
        ClasseAssociacao associacao = new Globals(activity).consultarDadosAssociacao();
        if (associacao == null) associacao = new ClasseAssociacao();
        apresentarModalTelefones(activity, "Telefones de Furto e Roubo",
                "A associação não possui telefones de furto e roubo cadastrados.",
                associacao.getTelefoneFurtoRoubo(), associacao.getTelefoneFurtoRoubo2(), associacao.getTelefoneFurtoRoubo3());
    }
}
